package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.NoSuchPaddingException;

/**
 * Creates an instance from a security provider.
 */
public interface ProviderFactory {

   /**
    * Creates an instance using the given provider.
    *
    * @param provider The security provider to use.
    * @return The created instance.
    */
   Object createCipher(Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException;

}
