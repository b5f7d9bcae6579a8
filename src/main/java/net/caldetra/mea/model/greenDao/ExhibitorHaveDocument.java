/*
 * Links one exhibitor id to one document id within a convention, one row per pairing. Every field,
 * including the id, is a nullable Long, so a new link can leave id null and have
 * ExhibitorHaveDocumentDao fill it in after insert; unlike Exhibitor it does not implement Id.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "Exhibitor_have_Document".
 */
public class ExhibitorHaveDocument {

    /**
     * Left null on a new link so the database assigns the key on insert.
     */
    private Long id;
    private Long Exhibitor_id;
    private Long Document_id;
    private Long convention_id;

    public ExhibitorHaveDocument() {
    }

    public ExhibitorHaveDocument(Long id) {
        this.id = id;
    }

    public ExhibitorHaveDocument(Long id, Long Exhibitor_id, Long Document_id, Long convention_id) {
        this.id = id;
        this.Exhibitor_id = Exhibitor_id;
        this.Document_id = Document_id;
        this.convention_id = convention_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getExhibitor_id() {
        return Exhibitor_id;
    }

    public void setExhibitor_id(Long Exhibitor_id) {
        this.Exhibitor_id = Exhibitor_id;
    }

    public Long getDocument_id() {
        return Document_id;
    }

    public void setDocument_id(Long Document_id) {
        this.Document_id = Document_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
