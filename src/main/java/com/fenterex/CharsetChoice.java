package com.fenterex;

// the symbol shape EncoderContext asks SymbolInfo for; DEFAULT allows square and rectangular symbols
enum CharsetChoice {
    DEFAULT
}
