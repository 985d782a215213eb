/*
 * Marker interface with no members; implementing it makes a type Serializable.
 */
package com.teldelia.common.base;

import java.io.Serializable;

public interface IEntity extends Serializable {

}
