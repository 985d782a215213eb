/*
 * Abstract service type that adds nothing to BaseService; subclasses inherit its null onBind.
 */
package com.teldelia.common.service;

public abstract class BaseBackgroundService extends BaseService {

}
