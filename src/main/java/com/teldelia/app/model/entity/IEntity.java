/*
 * Marker interface that declares no methods and makes its implementers Java-serializable.
 */
package com.teldelia.app.model.entity;

import java.io.Serializable;

public interface IEntity extends Serializable {
}
