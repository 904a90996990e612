package com.microchip.contentmanager.git;

import java.nio.ByteBuffer;

/**
 * knownPacket have both type and value of a packet. However, in StartPacket there is no actul value. it holds
 * tlvPacketCount and messageType.
 */
public class TLVStart {

    private final TLVPacket tlvPacket;

    /**
     * 4 bytes of count followed by 4 bytes of message type
     */
    private final int tlvPacketCount;
    private final int messageType;

    public TLVStart(TLVPacket tlvPacket) {
        if (tlvPacket.getType() != Libgit2Type.MESSAGE_START.ordinal()) {
            throw new NotProperTLVStart(tlvPacket.getType());
        }
        this.tlvPacket = tlvPacket;
        this.tlvPacketCount = ByteBuffer.wrap(tlvPacket.getValue(), 0, 4).getInt();
        this.messageType = ByteBuffer.wrap(tlvPacket.getValue(), 4, 4).getInt();
    }

    public TLVPacket getTlvPacket() {
        return tlvPacket;
    }

    public int getTlvPacketCount() {
        return tlvPacketCount;
    }

    public int getMessageType() {
        return messageType;
    }

}
