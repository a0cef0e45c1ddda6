/*
 * Nests a GameData, segment plus upload urls, under game_data, which starts null until assigned.
 */
package io.welvonix.game.model.request;

import java.util.List;

public class GameBody {
    public GameData game_data;

    public static class GameData {
        public List<String> upload_urls;
        public String segment;
    }
}
