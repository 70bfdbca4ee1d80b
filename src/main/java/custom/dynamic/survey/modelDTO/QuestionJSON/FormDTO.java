package custom.dynamic.survey.modelDTO.QuestionJSON;

/**
 * Gson holder for the form a page, element or question belongs to.
 * None of its keys is read, so it maps no field; the JSON value must be an object or null.
 */
public class FormDTO {

}
