package com.teldelia.app.service;

/**
 * 抽象的后台Service类
 */

public abstract class BaseBackgroundService extends BaseService {
}
