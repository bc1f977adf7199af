/*
 * Records one event as strings for its identity, domain, date, classification by type, code and
 * level, its source and its description, plus a primitive checked flag.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface EventType
{
    java.lang.String getId();

    void setId( java.lang.String id );

    java.lang.String getDomain();

    void setDomain( java.lang.String domain );

    /**
     * Kept as a String, so ordering events by date needs parsing outside this interface.
     */
    java.lang.String getEventDate();

    void setEventDate( java.lang.String eventDate );

    java.lang.String getType();

    void setType( java.lang.String type );

    java.lang.String getCode();

    void setCode( java.lang.String code );

    java.lang.String getLevel();

    void setLevel( java.lang.String level );

    java.lang.String getSource();

    void setSource( java.lang.String source );

    java.lang.String getDescription();

    void setDescription( java.lang.String description );

    boolean isChecked();

    void setChecked( boolean checked );

}
