/*
 * Converts name/value attribute pairs between three attribute types by way of this neutral holder:
 * the server and client types of one SOAP package, and a proxy type. The createFrom and
 * createArrayFrom overloads copy a name and value into a VsSimAttribute. The convertTo methods
 * copy them back out into a new object of the target type, and the proxy type can only be made
 * through a VsMxpi factory. Each array method keeps order and length, mapping index i to index i.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.mx.soap.v5_2.server.MxpiAttribute;
import com.hp.vse.mx.VsMxpi;

/** Abstraction of an Attribute over the server, client and proxy
 * MxpiAttribute types.
 */
public class VsSimAttribute {

    /**
     * Name and value are set once in the constructor and have no setters, so a converted copy
     * never changes after it is built.
     */
    private String myName;
    private String myValue;

    public String getName() { return myName; }
    public String getValue() { return myValue; }


    public VsSimAttribute( final String name, final String value ) {
        myName  = name;
        myValue = value;
    }

    /**
     * Copies name and value exactly as the getters return them; a null attribute throws
     * NullPointerException.
     */
    public static VsSimAttribute createFrom(final MxpiAttribute attribute ) {
        return new VsSimAttribute( attribute.getName(), attribute.getValue() );
    }

    public static VsSimAttribute createFrom(final com.hp.mx.soap.v5_2.client.MxpiAttribute attribute ) {

        return new VsSimAttribute( attribute.getName(), attribute.getValue() );
    }

    public static VsSimAttribute createFrom(final com.hp.vse.mx.MxpiAttribute attribute ) {
        return new VsSimAttribute( attribute.getName(), attribute.getValue() );
    }

    /**
     * The static type of the array elements picks the matching createFrom overload. An empty array
     * gives an empty result, and a null array throws NullPointerException.
     */
    public static VsSimAttribute[] createArrayFrom( final MxpiAttribute[] attributeArray ) {
        int i;
        VsSimAttribute[] simAttributeArray = new VsSimAttribute[ attributeArray.length ];

        for( i=0 ; i < attributeArray.length ; i++ ) {
            simAttributeArray[i] = createFrom(attributeArray[i]);
        }
        return simAttributeArray;
    }

    public static VsSimAttribute[] createArrayFrom( final com.hp.mx.soap.v5_2.client.MxpiAttribute[] attributeArray ) {
        int i;
        VsSimAttribute[] simAttributeArray = new VsSimAttribute[ attributeArray.length ];

        for( i=0 ; i < attributeArray.length ; i++ ) {
            simAttributeArray[i] = createFrom(attributeArray[i]);
        }
        return simAttributeArray;
    }

    public static VsSimAttribute[] createArrayFrom( final com.hp.vse.mx.MxpiAttribute[] attributeArray ) {
        int i;
        VsSimAttribute[] simAttributeArray = new VsSimAttribute[ attributeArray.length ];

        for( i=0 ; i < attributeArray.length ; i++ ) {
            simAttributeArray[i] = createFrom(attributeArray[i]);
        }
        return simAttributeArray;
    }

    // convertToXXXX methods are to convert various abstracted objects into the
    // corresponding WSDL generated object.
    public static MxpiAttribute convertToServer( final VsSimAttribute attribute ) {
        // Uses the two-argument server constructor, whereas the client and proxy types are filled
        // through setters below.
        return new MxpiAttribute( attribute.getName(), attribute.getValue() );
    }

    public static com.hp.mx.soap.v5_2.client.MxpiAttribute convertToClient( final VsSimAttribute attribute ) {
        com.hp.mx.soap.v5_2.client.MxpiAttribute simAttribute = new com.hp.mx.soap.v5_2.client.MxpiAttribute();
        simAttribute.setName( attribute.getName() );
        simAttribute.setValue( attribute.getValue() );

        return simAttribute;
    }

    /**
     * The proxy object comes from vsMxpi rather than a constructor, so every proxy conversion
     * needs a VsMxpi.
     */
    public static com.hp.vse.mx.MxpiAttribute convertToProxy( final VsMxpi vsMxpi, final VsSimAttribute attribute ) {
        com.hp.vse.mx.MxpiAttribute simAttribute = vsMxpi.newMxpiAttribute();
        simAttribute.setName( attribute.getName() );
        simAttribute.setValue( attribute.getValue() );

        return simAttribute;
    }

    public static MxpiAttribute[] convertToServerArray( final VsSimAttribute[] attributeArray ) {
        int i;
        MxpiAttribute[] simAttributeArray = new MxpiAttribute[ attributeArray.length ];

        for( i=0 ; i < attributeArray.length ; i++ ) {
            simAttributeArray[i] = convertToServer( attributeArray[i] );
        }
        return simAttributeArray;
    }

    public static com.hp.mx.soap.v5_2.client.MxpiAttribute[] convertToClientArray( final VsSimAttribute[] attributeArray ) {
        int i;
        com.hp.mx.soap.v5_2.client.MxpiAttribute[] simAttributeArray = new com.hp.mx.soap.v5_2.client.MxpiAttribute[ attributeArray.length ];

        for( i=0 ; i < attributeArray.length ; i++ ) {
            simAttributeArray[i] = convertToClient( attributeArray[i] );
        }
        return simAttributeArray;
    }

    /**
     * This overload returns proxy-type attributes, not the client type. Its array comes from
     * vsMxpi.newMxpiAttributeArray and each slot is filled by convertToProxy, so that array must
     * hold at least attributeArray.length entries.
     */
    public static com.hp.vse.mx.MxpiAttribute[] convertToClientArray( final VsMxpi vsMxpi, final VsSimAttribute[] attributeArray ) {
        int i;
        com.hp.vse.mx.MxpiAttribute[] simAttributeArray = vsMxpi.newMxpiAttributeArray( attributeArray.length );

        for( i=0 ; i < attributeArray.length ; i++ ) {
            simAttributeArray[i] = convertToProxy( vsMxpi, attributeArray[i] );
        }
        return simAttributeArray;
    }
}
