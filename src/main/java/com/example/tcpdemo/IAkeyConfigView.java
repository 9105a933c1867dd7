/*
 * Two setters through which an implementer is handed accepted text and sent text.
 */
package com.example.tcpdemo;

public interface IAkeyConfigView {

    void setAcceptText(String acceptText);

    void setSendText(String sendText);
}
