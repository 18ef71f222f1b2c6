package com.melberix.liu.block.event

/** Posted over EventBus when the music board starts playing. */
class MusicStartEV
