package custom.dynamic.survey.modelDTO.QuestionJSON;

/**
 * Gson holder for a survey's status.
 * None of its keys is read, so it maps no field; the JSON value must be an object or null.
 */
public class StatusDTO {

}
