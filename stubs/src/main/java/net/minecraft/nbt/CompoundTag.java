/*
 * Stand-in for the game's CompoundTag in this build: named strings, ints and tags. As in the game,
 * a missing or mistyped entry reads as empty or zero. write and read give the plain file form that
 * DimensionDataStorage keeps.
 */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public int getInt(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    /**
     * The type argument is ignored; the game returns an empty list unless the stored list's
     * elements are of that type.
     */
    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag list ? list : new ListTag();
    }

    /**
     * Each entry is its name, a type letter (S string, I int, C compound, L list) and its value.
     */
    public void write(DataOutput output) throws IOException {
        // This layout is not the game's NBT format, which gives each entry a numeric type id
        // before its name, so files written here do not load in the game.
        output.writeInt(values.size());
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            output.writeUTF(entry.getKey());
            writeValue(output, entry.getValue());
        }
    }

    public static CompoundTag read(DataInput input) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int count = input.readInt(); count > 0; count--) {
            tag.values.put(input.readUTF(), readValue(input));
        }
        return tag;
    }

    private static void writeValue(DataOutput output, Object value) throws IOException {
        if (value instanceof String string) {
            output.writeChar('S');
            output.writeUTF(string);
        } else if (value instanceof Integer number) {
            output.writeChar('I');
            output.writeInt(number);
        } else if (value instanceof CompoundTag compound) {
            output.writeChar('C');
            compound.write(output);
        } else {
            ListTag list = (ListTag) value;
            output.writeChar('L');
            output.writeInt(list.size());
            for (Tag element : list) {
                writeValue(output, element);
            }
        }
    }

    private static Object readValue(DataInput input) throws IOException {
        char type = input.readChar();
        switch (type) {
            case 'S':
                return input.readUTF();
            case 'I':
                return input.readInt();
            case 'C':
                return read(input);
            case 'L':
                ListTag list = new ListTag();
                for (int count = input.readInt(); count > 0; count--) {
                    list.add((Tag) readValue(input));
                }
                return list;
            default:
                throw new IOException("Unknown tag type " + type);
        }
    }
}
