/*
 * Holds a status flag with the id of an inserted record and the id of an updated one, both as
 * Strings. The no-argument constructor leaves status false and both ids null until they are set.
 */
package jalralio.service.objects;

public class PutData {

    private boolean status;
    private String last_inserted_id;
    private String updated_id;

    public PutData() {
    }

    public PutData(boolean status, String last_inserted_id, String updated_id) {
        this.status = status;
        this.last_inserted_id = last_inserted_id;
        this.updated_id = updated_id;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getLast_inserted_id() {
        return last_inserted_id;
    }

    public void setLast_inserted_id(String last_inserted_id) {
        this.last_inserted_id = last_inserted_id;
    }

    public String getUpdated_id() {
        return updated_id;
    }

    public void setUpdated_id(String updated_id) {
        this.updated_id = updated_id;
    }
}
