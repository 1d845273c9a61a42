package jalralio.service.objects;

/**
 * This class represents simple object of a city.
 **/

public class City {

    /**
     * City has no validation. Both fields stay null when it is built with the no-arg constructor.
     */
    private String ID;
    private String Tanim;


    /**
     * Default constructor of the City object.
     */
    public City() {

    }


    /**
     * Constructor of the city object.
     *
     * @param id       id of the city.
     * @param tanim    name of the city.
     */
    public City(String id, String tanim) {
        this.ID = id;
        this.Tanim = tanim;
    }


    /**
     * Returns the ID of the city.
     *
     * @return service id of the city.
     */
    public String getID() {
        return ID;
    }


    /**
     * Sets the ID of the city object.
     *
     * @param ID to be set.
     */
    public void setID(String ID) {
        this.ID = ID;
    }


    /**
     * Returns the tanim(defn) of the city.
     *
     * @return definition of the city.
     */
    public String getTanim() {
        return Tanim;
    }


    /**
     * Sets the tanim(defn) of the city.
     *
     * @param tanim definition of the city.
     */
    public void setTanim(String tanim) {
        Tanim = tanim;
    }
}
