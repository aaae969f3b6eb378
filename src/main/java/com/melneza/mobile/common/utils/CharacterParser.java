package com.melneza.mobile.common.utils;

/**
 * Chinese-to-pinyin helper of the city index. CityActivity only keeps the instance: the index
 * letter of each city comes with the city (CityModel.getNameSort(), from allCity.json).
 */
public class CharacterParser {

    private static final CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }
}
