// The request token GarnoNix computes before each translation (J2V8's executeStringFunction, or
// Rhino where J2V8 can't run): token(text) gives a string; GarnoNix asks the service only when it
// is not empty. Here it is a 32-bit hash of the text, in decimal.
function token(text) {
    var h = 0;
    for (var i = 0; i < text.length; i++) {
        h = (h * 31 + text.charCodeAt(i)) | 0;
    }
    return String(h >>> 0);
}
