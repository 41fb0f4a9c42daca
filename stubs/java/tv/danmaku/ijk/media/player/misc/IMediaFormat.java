/*
 * Stand-in for tv.danmaku.ijk.media.player.misc.IMediaFormat of ijkplayer (ijkplayer-java), which
 * no registry here serves: the type ITrackInfo.getFormat() returns.
 */
package tv.danmaku.ijk.media.player.misc;

public interface IMediaFormat {
}
