/*
 * Wraps one ResponceAnswer with an id-or-text string that starts empty. setId_or_text returns the
 * same object, so calls can be chained. responseJSON is private and nothing here assigns it, so
 * getResponseJSON returns null.
 */
package custom.dynamic.survey.model;

import custom.dynamic.survey.modelDTO.ResponceJSON.ResponceAnswer;

import org.json.JSONObject;

public class Answers   {

  private String id_or_text="";
  private  JSONObject responseJSON=null;
  private ResponceAnswer responceAnswer;

  public Answers(ResponceAnswer responceAnswer){
    this.responceAnswer=responceAnswer;
  }

    public ResponceAnswer getResponceAnswer() {
        return responceAnswer;
    }

    public void setResponceAnswer(ResponceAnswer responceAnswer) {
        this.responceAnswer = responceAnswer;
    }

    public JSONObject getResponseJSON() {
        return responseJSON;
    }


    public String getId_or_text() {
        return id_or_text;
    }

    public Answers setId_or_text(String  id_or_text){
        this.id_or_text=id_or_text;
        return this;
    }

}
