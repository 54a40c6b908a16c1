/*
 * Creates and removes a Windows scheduled task named TASK_NAME by running a shell command through
 * ProcessBuilder. Each public method formats a command from a template returned by
 * XorStringDecoderB.decode and passes it to executeCommand, which blocks until the process exits
 * and returns its exit code. A nonzero exit code becomes a UnicoMensagemUsuarioException, except
 * on deletion, where the task-not-found code is accepted.
 */
package evdemex;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.IOException;

import unnamed.XorStringDecoderB;

public class InicializacaoPDVWindowsUtil {

    private static final String TASK_NAME = "";
	/**
	 * As a Java int this hex literal is negative (-2147024894), so it can only match an exit code
	 * that the process reports with that same 32-bit value.
	 */
	private static final int HRESULT_FILE_NOT_FOUND = 0x80070002;

	private InicializacaoPDVWindowsUtil() {
	}

	/**
	 * caminhoPDV is inserted as the second format argument, after TASK_NAME; any exit code other
	 * than 0, including the not-found code, is reported as an error.
	 */
	public static void createScheduledTask(final String caminhoPDV) throws UnicoMensagemUsuarioException {
		String xmlPath = caminhoPDV;

		String command = String.format(XorStringDecoderB.decode(""), TASK_NAME, xmlPath);

		int exitCode = executeCommand(command);
		if (exitCode != 0) {
			    throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
                    );
		}
	}
	

	/**
	 * Calling this when no task exists is not an error, so it can run before createScheduledTask
	 * to clear an earlier registration.
	 */
	public static void deleteScheduledTask() throws UnicoMensagemUsuarioException {
		String command = String.format(XorStringDecoderB.decode(""), TASK_NAME);
		int exitCode = executeCommand(command);

		//verifica erros devido a task nao encontrada
		if (exitCode != HRESULT_FILE_NOT_FOUND) {
			// Exit code 0 means success; any other code that is not the not-found code is reported
			// to the user.
			if (exitCode != 0) {
				 throw new UnicoMensagemUsuarioException(
		                    XorStringDecoderB.decode(""),
		                    XorStringDecoderB.decode("")
		                    );
			}
		}
	}
	
	private static int executeCommand(final String command) throws UnicoMensagemUsuarioException {
		Process process;

		try {
			// The command string is passed as one argument after two fixed leading arguments, so
			// its own spaces and quotes are left for the launched program to parse.
			ProcessBuilder processBuilder = new ProcessBuilder(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), command);
			process = processBuilder.start();
			// waitFor blocks the caller until the process ends, so both public methods are
			// synchronous.
			int exitCode = process.waitFor();
			return exitCode;

		} catch (IOException | InterruptedException e) {
			// A failure to start the process and an interrupt during the wait both come out as the
			// same exception, with the original cause attached.
			throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    e
                    );
		}
	}

}
