package custom.dynamic.survey.modelDTO.QuestionJSON;

/**
 * Gson holder for the element a question belongs to.
 * None of its keys is read, so it maps no field; the JSON value must be an object or null.
 */
public class Element_DTO {

}
