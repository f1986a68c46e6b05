/*
 * Kinds of change made to a note tag: modify, delete, add, seal, unseal.
 */
package com.garrania.discord.enu;

public enum NoteTagOperateType {
    TYPE_modify,
    TYPE_delete,
    Type_add, Type_seal, Type_unseal
}
