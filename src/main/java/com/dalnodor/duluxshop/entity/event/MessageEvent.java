/*
 * An empty marker type with no fields, so only its type carries meaning.
 */
package com.dalnodor.duluxshop.entity.event;

public class MessageEvent {

}
