package com.hp.vse.event;

import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsObject;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsWorkload;

import java.util.EventObject;

/**
 * Event for a VsModel change or exception. Includes details about the node and relationship involved.
 * 
 */
public class VsModelEvent extends EventObject {
	static final long serialVersionUID = 7306267690849297568L;

	/** Type of change indicated by this event. */
	public enum Type {
		/**
		 * Labels equal the constant names. VsEventLog uses the label as an entry's type text.
		 */
		ADDED("ADDED"), DELETED("DELETED"), CHANGED("CHANGED"), PROGRESS("PROGRESS"), REFRESHED("REFRESHED"), LICENSES_REFRESHED(
				"LICENSES_REFRESHED"), RELATIONSHIP_ADDED("RELATIONSHIP_ADDED"), RELATIONSHIP_REMOVED("RELATIONSHIP_REMOVED"), UTILIZATION_UPDATED(
				"UTILIZATION_UPDATED"), NAME_CHANGED("NAME_CHANGED"), CONTAINER_ADDED_TO_COLLECTION("CONTAINER_ADDED_TO_COLLECTION"), CONTAINER_REMOVED_FROM_COLLECTION(
				"CONTAINER_REMOVED_FROM_COLLECTION"), EXCEPTION("EXCEPTION");

		private String label;

		Type(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}

	/** The type of change. */
	private final Type type;

	/** The object that changed/was removed. May be null if relationship changed. */
	private final VsObject object;

	/** The relationship that changed. May be null, in which case, object holds most changed object. */
	private final VsRelationship relationship;
	
	/** The Id associated with the object collection which triggered the event on the model. */
	private final String collectionId;
	
	/** Progress detail */
	private final ProgressDetail progress;

	/** Exception which triggered this model event */
	private final Throwable exception;
	
	/**
	 * Labels are what toString returns and are appended to the event's text. START and END values
	 * bracket each loading phase.
	 */
	public enum ProgressDetail {
		START_LOADING_NODES("Loading nodes"),
		START_GET_NODES("Getting nodes"),
		END_GET_NODES("Done getting nodes"),
		START_GET_RELATIONSHIPS("Getting relationships"),
		END_GET_RELATIONSHIPS("Done getting relationships"),
		START_GET_RELATED_NODES("Getting related nodes"),
		END_GET_RELATED_NODES("Done getting related nodes"),
		START_GET_LICENSES("Getting licenses"),
		END_GET_LICENSES("Done getting licenses"),
		END_LOADING_NODES("Done Loading nodes");
		
		private String label;
		
		ProgressDetail(String label) {
			this.label = label;
		}
		
		@Override
		public String toString() {
			return label;
		}
	}
	
	/**
	 * Constructs a {@code VSModelEvent} object.
	 *
	 * @param	source	the Object on which the Event initially occurred.
	 * @throws	IllegalArgumentException if {@code source} is null.
	 */
	public VsModelEvent(Object source, Type type) {
		// Each public constructor fills only some fields; the rest stay null. EventObject rejects
		// a null source with IllegalArgumentException.
		this(source, null, null, type, null, null, null);
	}

	/**
	 * Constructs a {@code VsModelEvent} object.
	 *
	 * @param	source	the Object on which the Event initially occurred.
	 * @throws	IllegalArgumentException if {@code source} is null.
	 */
	public VsModelEvent(Object source, VsObject object, Type type) {
		this(source, object, null, type, null, null, null);
	}

	/**
	 * Constructs a {@code VsModelEvent} object.
	 *
	 * @param	source	the Object on which the Event initially occurred.
	 * @throws	IllegalArgumentException if {@code source} is null.
	 */
	public VsModelEvent(Object source, VsRelationship relationship, Type type) {
		this(source, null, null, type, relationship, null, null);
	}
	
	/**
	 * Constructs a {@code VSModelEvent} object.
	 *
	 * @param	source	the Object on which the Event initially occurred.
	 * @throws	IllegalArgumentException if {@code source} is null.
	 */
	public VsModelEvent(Object source, VsObject object, String collectionId, Type type) {
		this(source, object, collectionId, type, null, null, null);
	}
	
	/**
	 * Constructs a {@code VSModelEvent} object.
	 *
	 * @param	source	the object on which the Event initially occurred
	 * @param   object  the object that triggered the event
	 * @param	collectionId	the collection object associated with the event 
	 * @param   progress  the progress details 
	 */
	public VsModelEvent(Object source, VsObject object, String collectionId, ProgressDetail progress) {
		// The type is always PROGRESS for this constructor.
		this(source, object, collectionId, Type.PROGRESS, null, null, progress);
	}
	
	/**
	 * Constructs a {@code VsModelEvent} object.
	 *
	 * @param	source	the Object on which the Event initially occurred.
	 * @throws	IllegalArgumentException if {@code source} is null.
	 */
	private VsModelEvent(Object source, VsObject object, String collectionId, Type type, VsRelationship relationship, Throwable exception, ProgressDetail progress) {
		super(source);
		// The null check runs only with assertions enabled. toString dereferences type, so a null
		// type fails later instead.
		assert (type != null) : "The event type must not be null.";
		this.type = type;
		this.object = object;
		this.relationship = relationship;
		this.collectionId = collectionId;
		this.exception = exception;
		this.progress = progress;
	}

	/**
	 * Constructs a {@code VsModelEvent} object.
	 *
	 * @param	source		the Object on which the Event initially occurred.
	 * @param	exception 	the Throwable that caused this Event
	 * @throws	IllegalArgumentException if {@code source} is null.
	 */
	public VsModelEvent(Object source, Throwable exception) {
		this(source, null, null, Type.EXCEPTION, null, exception, null);
		// This runs after the fields are set and only with assertions enabled. A null exception
		// otherwise yields an EXCEPTION event whose text has no exception part.
		assert (exception != null) : "Exception parameter was null";
	}
	
	/** @return The type of change. */
	public Type getType() {
		return type;
	}

	/** @return The node that was added/removed/changed. May be null. */
	public VsObject getObject() {
		return object;
	}
	
	/** @return The container that was added/removed/changed. May be null. */
	public VsContainer getContainer() {
		// Returns null for any object that is not a container, such as a workload.
		if ((object != null) && (object instanceof VsContainer)) {
			return (VsContainer) object;
		} else {
			return null;
		}
	}

	/** @return The workload that was added/removed/changed. May be null. */
	public VsWorkload getWorkload() {
		if ((object != null) && (object instanceof VsWorkload)) {
			return (VsWorkload) object;
		} else {
			return null;
		}
	}

	/** @return The relationship, if any, that was added or changed. May be null. */
	public VsRelationship getRelationship() {
		return relationship;
	}
	
	/** @return The collectionId associated with the object. May be null. */
	public String getCollectionId() {
		return this.collectionId;
	}
	
	/** @return The throwable, if any, associated with the exception */
	public Throwable getException() {
		return exception;
	}
	
	/** @return Progress details */
	public ProgressDetail getProgressDetail() {
		return progress;
	}
	
	/** @see java.lang.Object#toString() */
	@Override
	public String toString() {
		// Example: CHANGED, collection "c1" and a workload named "w1" give "CHANGED collection c1
		// workload w1".
		StringBuffer s = new StringBuffer(type.getLabel());
		if (collectionId != null) {
			s.append( " " );
			s.append("collection ");
			s.append(collectionId);
		}
		if (object != null) {
			String objectType = "";
			// An object that is neither a container nor a workload gets no prefix, just its name.
			objectType = (object instanceof VsContainer) ? "container " : objectType;
			objectType = (object instanceof VsWorkload) ? "workload " : objectType;
			s.append( " " );
			s.append(objectType);
			s.append(object.getName());
		}
		if (relationship != null) {
			s.append( " " );
			s.append(relationship);
		}
		// accommodate exception details
		if (exception != null) {
			// The type is written a second time, for example "EXCEPTION EXCEPTION : message". A
			// null message prints as "null".
			s.append(" ");
			s.append(getType());
			s.append(" : ");
			s.append(getException().getMessage());
		}
		
		if (progress != null) {
			s.append(" ");
			s.append(progress.toString());
		}
		return s.toString();		
	}
}
