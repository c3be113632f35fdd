package com.gallador.mobile.topnews.express.common.event;

/**
 * Declares no fields or methods; nothing here posts or scopes events.
 */
public class ScopedBus {
}
