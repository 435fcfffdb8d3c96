package com.selveno.domain.models.giveaway;

/**
 * Kind of giveaway bonus entry, sent by its name when an entry is submitted.
 */
public enum GiveawayType {
    SPONSOR,
    FEATURE
}
