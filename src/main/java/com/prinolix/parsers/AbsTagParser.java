package com.prinolix.parsers;

import com.prinolix.db.datas.VoiceVodMovie;

import java.util.List;

import query.MovieQueryConfig;

/**
 * Base of the parsers that turn a tag or voice query's reply into movies cached under the
 * query's key.
 */
public abstract class AbsTagParser {

    public abstract List<VoiceVodMovie> parse(String rawDataStr, MovieQueryConfig queryConfig);

    public abstract void release();
}
