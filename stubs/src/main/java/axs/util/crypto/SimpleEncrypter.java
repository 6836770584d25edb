// Stand-in for the maker's password encoder, written from the import code's calls: Base64, as the names say.
package axs.util.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class SimpleEncrypter {

	public SimpleEncrypter(String key) {
	}

	public String encodeInBase64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public String decodeFromBase64(String text) {
		return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
	}
}
