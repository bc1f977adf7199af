package com.sydenor.rss.crypt;

import java.io.IOException;
import java.io.InputStream;

/**
 *    Utilidad para la ejecución del protector de contraseñas. 
 *
 */
public class UtilProtect{
	public static void main(String[] args){
		new UtilProtect().proceso(args);
	}

	/**
	 * -H shows help. -c asks for the seed and then the hidden password twice, while -c -w asks
	 * once with the password echoed. Any other two arguments are taken as seed and password. Other
	 * argument counts show help and do nothing.
	 */
	public void proceso(String[] args){
		boolean mostrarMenu = false;
		boolean generar = false;
		boolean mostrarPwd = false;
		if (args.length == 1){
			if (args[0].equalsIgnoreCase("-H")){
				verOpciones();
			}else if (args[0].equalsIgnoreCase("-c")){
				generar = true;
				mostrarMenu = true;
			}else{
				verOpciones();
			}
		}else if (args.length == 2){
			// Two arguments whose first is not -c are the seed and password, so a seed of "-c"
			// cannot be given this way.
			generar = true;
			if (args[0].equalsIgnoreCase("-c")){
				mostrarMenu = true;
				if (args[1].equalsIgnoreCase("-w")){
					mostrarPwd = true;
				}else{
					System.out.println(Messages.getString("UtilProtect.4"));  //$NON-NLS-1$
					verOpciones();
					generar = false;
					mostrarMenu = false;
				}
			}
		}else{
			verOpciones();
		}
		// Ejecuto la acción seleccionada
		try {
			String seed = null;
			String password = null;
			if (generar){
				if (mostrarMenu){
					System.out.print(Messages.getString("UtilProtect.5")); //$NON-NLS-1$
					char[] cSeed = readPassphrase(System.in);
					char[] token1 = null;
					// Editar el campo
					String promptToken1 = Messages.getString("UtilProtect.6"); //$NON-NLS-1$
					String promptToken2 = Messages.getString("UtilProtect.7"); //$NON-NLS-1$
					// Ver si se quiere la contraseña a la vista
					if(mostrarPwd) {
						System.out.print(promptToken1);
						token1 = readPassphrase(System.in);
					} else {
						token1 = com.sydenor.rss.crypt.PasswordField.getPassword(System.in,promptToken1);
					}

					// Pedir confirmación de la contraseña solo si no se pone en claro
					if (!mostrarPwd){
						// On a mismatch nothing is ciphered and no result is printed.
						char[] token2 = com.sydenor.rss.crypt.PasswordField.getPassword(System.in,promptToken2);
						if (!new String(token1).equals(new String(token2))){
							System.out.println(Messages.getString("UtilProtect.8")); //$NON-NLS-1$
							generar = false;
						}
					}
					if (generar){
						seed  = new String(cSeed);
						password = new String(token1);
					}					
				}else{
					seed = args[0];
					password = args[1];
				}

				if (generar){
					// An empty seed leaves Protect without a key, so the printed value is the
					// password unchanged, without markers.
					com.sydenor.rss.crypt.Protect p = new com.sydenor.rss.crypt.Protect(seed);
					String proc = p.cipher(password);
					System.out.println(Messages.getString("UtilProtect.9")+proc); //$NON-NLS-1$
				}
			}
		}catch(Exception e){
			System.out.println(Messages.getString("UtilProtect.10") + e.getMessage()); //$NON-NLS-1$
		}
	}

    // Lee caracteres hasta el fin de línea o de la entrada. Se lee byte a byte de la entrada: un
    // lector con búfer se llevaría también las líneas siguientes cuando la entrada es redirigida
    private char[] readPassphrase(InputStream in) throws IOException {
        // Input beyond 2056 bytes on one line stays unread in the stream. '\r' is dropped, and the
        // bytes are decoded with the platform default charset.
        byte[] cbuf = new byte[2056];
        int i = 0;
        int c;
        while (i < cbuf.length && (c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                cbuf[i++] = (byte) c;
            }
        }
        return new String(cbuf, 0, i).toCharArray();
    }

	private void verOpciones(){
		System.out.println(Messages.getString("UtilProtect.11") + getClass().getName() + " -c [-w]"); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.println("-w" + Messages.getString("UtilProtect.14")); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.println(Messages.getString("UtilProtect.11") + getClass().getName() + Messages.getString("UtilProtect.0")); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.println(Messages.getString("UtilProtect.17")); //$NON-NLS-1$
		System.out.println(Messages.getString("UtilProtect.18")); //$NON-NLS-1$
	}
	
}
