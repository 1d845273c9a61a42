/*
 * Holds a status flag, an inserted id, an updated id and a list of PutUserResult entries, each
 * carrying one GATrackID string. No constructor is declared, so status starts false and the ids
 * and the list start null.
 */
package jalralio.service.objects;

import java.util.List;

public class PutUser {

    private boolean status;
    private String last_inserted_id;
    private String updated_id;
    private List<PutUserResult> results;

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

    public List<PutUserResult> getResults() {
        return results;
    }

    public void setResults(List<PutUserResult> results) {
        this.results = results;
    }

    /**
     * PutUserResult is a non-static inner class, so building one with new needs an enclosing
     * PutUser, as in outer.new PutUserResult().
     */
    public class PutUserResult{
        private String GATrackID;

        public String getGATrackID() {
            return GATrackID;
        }

        public void setGATrackID(String GATrackID) {
            this.GATrackID = GATrackID;
        }
    }
}
