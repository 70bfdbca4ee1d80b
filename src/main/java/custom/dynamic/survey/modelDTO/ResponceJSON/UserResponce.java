/*
 * Holds a survey response as Gson reads it: a list of errors plus a map from key to raw JSON,
 * which is re-parsed into ResponceAnswer objects kept in a second map under the same keys.
 * addResponse and evaluateresponses keep the two maps in step, and addUserResponce merges another
 * response into this one. Changing the page number files the current error list under the previous
 * page.
 */
package custom.dynamic.survey.modelDTO.ResponceJSON;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class UserResponce {

    @SerializedName("error")
    @Expose
    private ArrayList<Error> error = new ArrayList<Error>();
    @SerializedName("response")
    @Expose
    private HashMap<String, JsonElement> response = new HashMap();
    /**
     * Parsed mirror of response; filled only by addResponse, evaluateresponses and
     * addUserResponce.
     */
    private HashMap<String, ResponceAnswer> responses = new HashMap();
    private HashMap<Integer, ArrayList<Error>> errors = new HashMap();
    private int pageNo = -1;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        // -1 means no page has been set yet. Otherwise the current error list object itself is
        // stored under the old page, e.g. page 2 followed by setPageNo(3) puts that list under key
        // 2.
        if (this.pageNo != -1) {
            errors.put(this.pageNo, error);
        }
        this.pageNo = pageNo;
    }

    /**
     * @return The error
     */
    public ArrayList<Error> getError() {
        return error;
    }

    /**
     * @param error The error
     */
    public void setError(ArrayList<Error> error) {
        this.error = error;
    }

    /**
     * @return The response
     */
    public HashMap<String, JsonElement> getResponse() {
        return response;
    }

    public void evaluateresponses() {

        Set set = response.keySet();

        //Get an iterator
        Iterator i = set.iterator();
        responses.clear();
        //Parse and print each element
        while (i.hasNext()) {
            // Each entry is parsed on its own, so a value that Gson cannot read is logged and
            // skipped while the remaining entries still fill responses.
            try {
                String key = (String) i.next();
                Object value = response.get(key);
                Gson gson = new Gson();
                JsonReader reader = new JsonReader(new StringReader(value.toString()));

                reader.setLenient(true);
                ResponceAnswer responceAnswer = gson.fromJson(reader, ResponceAnswer.class);
                responses.put(key, responceAnswer);
                System.out.println(key + " = " + value);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    public HashMap<String, ResponceAnswer> getResponses(){
        return responses;
    }

    public void addError(Error childError) {
        error.add(childError);
    }

    public void addResponse(String key, JsonElement value) {
        response.put(key, value);

        Gson gson = new Gson();
        JsonReader reader = new JsonReader(new StringReader(value.toString()));

        reader.setLenient(true);
        // Unlike evaluateresponses, a parse failure here propagates to the caller, after the raw
        // value has already been stored.
        ResponceAnswer responceAnswer = gson.fromJson(reader, ResponceAnswer.class);
        responses.put(key, responceAnswer);
    }

    public void addUserResponce(UserResponce source,int number) {
        setPageNo(number);
        // The source's error list replaces this one by reference, and entries from the source
        // overwrite equal keys in both maps.
        error = source.getError();
        response.putAll(source.getResponse());
        responses.putAll(source.getResponses());
    }
}
