/*
 * Declares no members, so it receives messages exactly as PushMessageService does.
 */
package br.com.bradafen.fcm;

public final class MessageListenerService_ extends PushMessageService {




}
