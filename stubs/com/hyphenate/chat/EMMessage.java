// Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate), which no registry serves; the chat service cannot be reached from this build.
package com.hyphenate.chat;

/** A chat message. */
public class EMMessage {
}
