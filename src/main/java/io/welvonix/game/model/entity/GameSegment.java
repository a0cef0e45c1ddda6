package io.welvonix.game.model.entity;

import java.util.List;

/** A game's ranks, lowest first. */
public class GameSegment {
    /**
     * Index 0 is the lowest rank.
     */
    public List<Segment> segments;

    public static class Segment {
        public String name;
    }
}
