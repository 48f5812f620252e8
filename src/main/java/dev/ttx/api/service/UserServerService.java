package dev.ttx.api.service;

/**
 * Retrofit service for the USER_SERVER base URL. It declares no request yet.
 */
public interface UserServerService {
}
