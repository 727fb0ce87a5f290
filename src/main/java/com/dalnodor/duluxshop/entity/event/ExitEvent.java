/*
 * An empty marker type whose instances carry no data, only their type.
 */
package com.dalnodor.duluxshop.entity.event;

public class ExitEvent {
}
