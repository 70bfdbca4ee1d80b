/*
 * Groups a list of Child entries under an id and a display text, both empty strings by default.
 * addChild builds each child from raw values, and children are read back by position in insertion
 * order.
 */
package custom.dynamic.survey.model;

import java.util.ArrayList;

public class Group {

    private ArrayList<Child> Childs=new ArrayList<>();
    private String id="";
    private String text="";



    public Group(){

    }

    public Group(String Id, String Text){
        id=Id;
        text=Text;
    }




    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * position must run from 0 to getchildCount()-1, or ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public Child getChilds(int position){
       return Childs.get(position);
    }

    public void addChild(String id, String value, String answerid, int synced, Survey mSurvey){
        Childs.add(new Child(id,value,answerid,synced,mSurvey));
    }

    public int getchildCount(){
        return Childs.size();
    }

    public void clearChild(){
        Childs.clear();
    }


}
