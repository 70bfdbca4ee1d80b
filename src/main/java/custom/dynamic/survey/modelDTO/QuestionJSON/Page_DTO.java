package custom.dynamic.survey.modelDTO.QuestionJSON;

/**
 * Gson holder for the page an element, question or page flow points to.
 * None of its keys is read, so it maps no field; the JSON value must be an object or null.
 */
public class Page_DTO {

}
