// Stand-in for the Haima cloud-game SDK's Message: a message from the game (the stand-in sends none).
package com.haima.hmcp.beans;

public class Message {
}
