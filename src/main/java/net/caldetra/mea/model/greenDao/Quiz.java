/*
 * Holds one quiz record as plain fields with a getter and setter for each, and exposes its key
 * through the Id interface. The id is a primitive long that is never null and is 0 after the
 * no-argument constructor. Every other field is boxed, so null means no value, including finished,
 * which can be null, true or false. No field is derived from another, and no method checks ranges
 * or consistency, for example between starttime and endtime.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

/**
 * Entity mapped to table "quiz".
 */
public class Quiz implements Id {

    /**
     * The primitive key returned by getId. It is 0 until set, either by the one-argument or full
     * constructor or by setId.
     */
    private long id;
    private String name;
    /**
     * The name is spelled this way in the field, the constructor parameter and both accessors.
     * Renaming it means changing all of them and any code that calls them.
     */
    private String desciption;
    private Integer position;
    private Integer timer;
    private String image;
    private Integer visibility;
    private Integer questionCounter;
    private Integer questionGamificationPoints;
    private Integer starttime;
    private Integer endtime;
    private String userdata;
    /**
     * A boxed Boolean with three states: null, true and false. Callers must check for null before
     * unboxing it into a boolean.
     */
    private Boolean finished;
    private Long convention_id;

    public Quiz() {
    }

    public Quiz(long id) {
        this.id = id;
    }

    /**
     * Assigns every field from its argument in the order given, with no checks. Any boxed argument
     * may be null.
     */
    public Quiz(long id, String name, String desciption, Integer position, Integer timer, String image, Integer visibility, Integer questionCounter, Integer questionGamificationPoints, Integer starttime, Integer endtime, String userdata, Boolean finished, Long convention_id) {
        this.id = id;
        this.name = name;
        this.desciption = desciption;
        this.position = position;
        this.timer = timer;
        this.image = image;
        this.visibility = visibility;
        this.questionCounter = questionCounter;
        this.questionGamificationPoints = questionGamificationPoints;
        this.starttime = starttime;
        this.endtime = endtime;
        this.userdata = userdata;
        this.finished = finished;
        this.convention_id = convention_id;
    }

    /**
     * Implements the Id contract by returning the primitive key, so it never returns null.
     */
    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesciption() {
        return desciption;
    }

    public void setDesciption(String desciption) {
        this.desciption = desciption;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getTimer() {
        return timer;
    }

    public void setTimer(Integer timer) {
        this.timer = timer;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getVisibility() {
        return visibility;
    }

    public void setVisibility(Integer visibility) {
        this.visibility = visibility;
    }

    public Integer getQuestionCounter() {
        return questionCounter;
    }

    public void setQuestionCounter(Integer questionCounter) {
        this.questionCounter = questionCounter;
    }

    public Integer getQuestionGamificationPoints() {
        return questionGamificationPoints;
    }

    public void setQuestionGamificationPoints(Integer questionGamificationPoints) {
        this.questionGamificationPoints = questionGamificationPoints;
    }

    public Integer getStarttime() {
        return starttime;
    }

    public void setStarttime(Integer starttime) {
        this.starttime = starttime;
    }

    public Integer getEndtime() {
        return endtime;
    }

    public void setEndtime(Integer endtime) {
        this.endtime = endtime;
    }

    public String getUserdata() {
        return userdata;
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }

    public Boolean getFinished() {
        return finished;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
