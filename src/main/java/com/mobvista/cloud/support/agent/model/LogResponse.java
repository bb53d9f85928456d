package com.mobvista.cloud.support.agent.model;

/**
 * The log API's answer to an upload; nothing of it is kept.
 */
public final class LogResponse {
}
