/*
 * Groups TLV packets read from a buffer into one message.
 */
package com.microchip.contentmanager.git;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

import static com.microchip.contentmanager.git.Libgit2Type.*;

public class Message {
  private Queue<TLVPacket> tlvPackets;
  private int tlvPacketCount;
  private TLVStart tlvStart;

  public Message() {
    tlvPackets = new LinkedList<>();
  }

  /**
   * Reads packets up to one of type MESSAGE_END (1), keeping the start and end packets too; for
   * start, A, B, end the queue holds four packets. A first packet that is not MESSAGE_START (0)
   * throws NotProperTLVStart.
   */
  public static Message readNextMessage(ByteBuffer buffer) {
    Message message = new Message();

    TLVPacket tlvPacket = TLVPacket.readNextTLVPacket(buffer);

    if (tlvPacket.getType() != MESSAGE_START.ordinal()) {
      throw new NotProperTLVStart(tlvPacket.getType());
    }
    TLVStart tlvStart = new TLVStart(tlvPacket);

    message.tlvPacketCount = tlvStart.getTlvPacketCount();

    while (tlvPacket.getType() != MESSAGE_END.ordinal()) {
      message.tlvPackets.add(tlvPacket);
      tlvPacket = TLVPacket.readNextTLVPacket(buffer);
    }
    message.tlvPackets.add(tlvPacket);

    return message;
  }
}
