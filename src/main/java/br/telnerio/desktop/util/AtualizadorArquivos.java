/*
 * Downloads changed application files from an FTP server into a temporary folder under the
 * application directory, copies them over the installed files, and then deletes the temporary
 * folder. atualizaArquivosDoSistema reads the connection settings from the context properties,
 * builds an instance and calls atualiza. atualiza connects, clears the temporary folder and walks
 * the remote tree recursively. A file is downloaded only when its remote size differs from the
 * local file's length and its path passes the exclusion list. The result is kept in status and
 * read back through getStatus; it decides which message appears and whether the system shuts down.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.sistema.SairSistema;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import unnamed.StringDecoder;

public class AtualizadorArquivos {

	/**
	 * Result codes held in status; 0 is the initial value and also means no remote file differed
	 * in size from its local copy.
	 */
	public static final int RETORNO_NAO_PRECISOU_ATUALIZAR = 0;
	public static final int RETORNO_ATUALIZACAO_OK = 1;
	public static final int RETORNO_ATUALIZACAO_FALHOU = 2;
	public static final int RETORNO_NAO_CONECTOU_SERVIDOR = 3;
	
	/**
	 * Fallbacks used by atualizaArquivosDoSistema when the matching property is absent; 21 is the
	 * standard FTP control port.
	 */
	public static final int PORTA_PADRAO_FTP = 21;
	public static final String USUARIO_PADRAO_FTP = "";
	public static final String SENHA_PADRAO_FTP = "CHANGE_ME";
	
	private String servidor;
	private int porta;
	private String usuario;
	private String senha;
	private String diretorioAplicacao;
	private File diretorioTemporario;
	/**
	 * Outcome of the last atualiza call, always one of the RETORNO_ codes.
	 */
	private int status;
	/**
	 * Relative paths that must not be overwritten; both single-argument checks compare against it
	 * without regard to case.
	 */
	private List<String> listaExcecoes;
	
	/**
	 * @param diretorioEntrada o diretório da aplicação
	 */
	public AtualizadorArquivos(String servidorEntrada, int portaEntrada, String usuarioEntrada, String senhaEntrada, String diretorioEntrada) {
		servidor = servidorEntrada;
		porta = portaEntrada;
		usuario = usuarioEntrada;
		senha = senhaEntrada;
		diretorioAplicacao = diretorioEntrada;
		status = RETORNO_NAO_PRECISOU_ATUALIZAR;
		listaExcecoes = new ArrayList<String>();
		
		// The constructor fills the exclusion list with eight fixed entries, and nothing changes
		// it afterward.
		listaExcecoes.add(StringDecoder.decode(""));
		listaExcecoes.add(StringDecoder.decode(""));
		listaExcecoes.add(StringDecoder.decode(""));
		listaExcecoes.add(StringDecoder.decode(""));
		listaExcecoes.add(StringDecoder.decode(""));
		listaExcecoes.add(StringDecoder.decode(""));
		listaExcecoes.add(StringDecoder.decode(""));
		listaExcecoes.add(StringDecoder.decode(""));
	}
	
	
	public int getStatus() {
		return status;
	}
	
	/**
	 * Records its outcome in status instead of returning it, so callers must read getStatus
	 * afterward; an IOException from the connection or the transfer is reported as
	 * RETORNO_NAO_CONECTOU_SERVIDOR.
	 */
	public void atualiza(){

		FTPClient ftp = new FTPClient();
		
		try   { 
			
			ftp.connect(servidor, porta); 
			
			// If the reply after connect is not positive, the client disconnects and skips login
			// and downloading.
			if (FTPReply.isPositiveCompletion(ftp.getReplyCode()) ){  
				ftp.login( usuario, senha );  
				// Binary mode keeps the downloaded bytes unchanged, so the remote sizes can be
				// compared with local lengths byte for byte.
				ftp.setFileType( FTP.BINARY_FILE_TYPE  );
				boolean atualizou = false;
				
				// Define o diretório temporário e limpa ele antes
				diretorioTemporario = new File(diretorioAplicacao + StringDecoder.decode(""));
				// Clearing the folder first keeps leftovers from an earlier run out of the copy
				// step.
				delete(diretorioTemporario);
				
				// null starts the walk at the session's current remote directory; any result other
				// than OK leaves the installed files untouched.
				status = atualizaDiretorio(ftp, null);
				if (status == RETORNO_ATUALIZACAO_OK){
					// Avisa o usuário antes de copiar os arquivos
					MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
					
					// Faz a cópia dos arquivos atualizados
					copiaDiretorioAtualizado(null); 
					atualizou = true;
				}
				
				// Exclui o diretório temporário por fim
				delete(diretorioTemporario);
			} 
			else {
				ftp.disconnect();
				status = RETORNO_NAO_CONECTOU_SERVIDOR;
			}  
			
			ftp.noop();
			ftp.logout();
			
		} catch (IOException e) { 
			// A connection failure and an I/O failure during download end in the same status.
			status = RETORNO_NAO_CONECTOU_SERVIDOR;
		} 
		
	}
	
	/**
	 * Identifica se precisa ou não modificar este diretório lendo a lista de arquivos que não devem ser modificados.
	 * @param caminhoDiretorio
	 * @return false se encontrou um item que não deve ser sobrescrito
	 */
	private boolean atualizaDiretorio(String caminhoDiretorio){
		// Returns false only when the local directory already exists and its relative path equals
		// an exclusion entry, ignoring case. A directory missing locally is always walked, so an
		// excluded path that has not been installed yet is still fetched.
		File d = new File(diretorioAplicacao + StringDecoder.decode("") + caminhoDiretorio);
		
		if (d.exists()){
			for (String exc : listaExcecoes){
				// Testa se o diretório atual é uma exceção
				if (exc.equalsIgnoreCase(caminhoDiretorio)){
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Identifica se precisa ou não modificar este arquivo lendo a lista de arquivos que não devem ser modificados.
	 * @param caminhoArquivo
	 * @return false se encontrou um item que não deve ser sobrescrito
	 */
	private boolean atualizaArquivo(String caminhoArquivo){
		// Uses the same existence rule as the directory check. An exclusion containing the decoded
		// marker also matches when it ends with the part of the path after the path's last
		// occurrence of that marker. If the path lacks the marker, lastIndexOf gives -1, +1 gives
		// 0, and the whole path is compared.
		File d = new File(diretorioAplicacao + StringDecoder.decode("") + caminhoArquivo);
		
		if (d.exists()){
			for (String exc : listaExcecoes){
				// Testa se o arquivo atual é uma exceção
				if (exc.equalsIgnoreCase(caminhoArquivo)){
					return false;
				}
				else if (exc.contains(StringDecoder.decode(""))){
					// Testa se a exceção termina com o trecho final do caminho do arquivo
					if (exc.endsWith(caminhoArquivo.substring(caminhoArquivo.lastIndexOf(StringDecoder.decode(""))+1, caminhoArquivo.length()))){
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Mirrors one remote directory level into the matching folder under diretorioTemporario and
	 * recurses into subdirectories. It returns OK when this level downloaded at least one file,
	 * NAO_PRECISOU when it downloaded none, and FALHOU as soon as any transfer fails.
	 */
	private int atualizaDiretorio(FTPClient cliente, String caminhoDiretorio) throws IOException {

	    boolean atualizou = false;
	    // The temporary folder for this level is the temp root plus the relative path; null means
	    // the root itself.
	    File diretorio = AtualizacaoInternetTransacao.dentroDoDiretorio(diretorioTemporario.getAbsolutePath(), new File(diretorioTemporario.getAbsolutePath() + (caminhoDiretorio == null ? "" : StringDecoder.decode("") + caminhoDiretorio)));
	    
	    // Cria o diretório temporário correspondente
	    Util.criarDiretorio(diretorio);
	    
	    try {

	        // A null path lists the session's current directory, matching the top-level call from
	        // atualiza.
	        FTPFile[] files = cliente.listFiles(caminhoDiretorio);
	        
	        for (FTPFile file : files){
	            if (file.isDirectory()){
	            	
	            	// This relative child path serves both as the exclusion key and as the remote
	            	// path listed by the recursive call.
	            	String auxNovoDir = (caminhoDiretorio == null ? "" : caminhoDiretorio + StringDecoder.decode("")) + file.getName();

	            	// Só entra se não for parte da lista de exceções
	            	if (atualizaDiretorio(auxNovoDir)){
	            		// A failure anywhere below stops the whole walk at once and is passed up
	            		// unchanged.
	            		int a = atualizaDiretorio(cliente, auxNovoDir);
		                if (a == RETORNO_ATUALIZACAO_FALHOU){
		                	return RETORNO_ATUALIZACAO_FALHOU;
		                }
	            	}
	            }
	            else if (file.isFile()){
	            	// Só entra se não for parte da lista de exceções
	            	
	            	String auxNovoDir = (caminhoDiretorio == null ? StringDecoder.decode("") : StringDecoder.decode("") + caminhoDiretorio + StringDecoder.decode("")) + file.getName();
	            	
	            	// Excluded files are skipped only when they already exist locally, as
	            	// atualizaArquivo checks.
	            	if (atualizaArquivo(auxNovoDir)){
	            		
	            		String fileName = file.getName();
	            		Long size = file.getSize();
	            		
	            		// A file is downloaded only when the local length differs from the remote
	            		// size. A missing local file has length 0, so it is fetched unless the
	            		// remote file is also empty. Example: remote 1200 bytes against local 1180
	            		// bytes means a download; 1200 against 1200 means a skip.
	            		if (Long.valueOf(new File(diretorioAplicacao + (caminhoDiretorio == null ? StringDecoder.decode("") : StringDecoder.decode("") + 
                                caminhoDiretorio + StringDecoder.decode("")) + fileName).length()).compareTo(size) != 0){
		                    
              			  // Create a new file
		                    File newFile = AtualizacaoInternetTransacao.dentroDoDiretorio(diretorioTemporario.getAbsolutePath(), new File( diretorio + StringDecoder.decode("") + fileName ));
		                    @SuppressWarnings("unused")
		                    OutputStream output;
		
		                    // baixa o arquivo do servidor
		                    output = new FileOutputStream(newFile);
		                      
		                    boolean b = false; 
		                
		                    // The remote path is relative to the session's working directory,
		                    // built the same way as the listing path.
		                    b = cliente.retrieveFile((caminhoDiretorio == null ? "" : caminhoDiretorio + StringDecoder.decode("")) + file.getName(), output);
		                    output.close();
		                    
		                    // A false result from retrieveFile means the server did not complete
		                    // the transfer, which aborts the update as FALHOU.
		                    if (!b){
		                    	return RETORNO_ATUALIZACAO_FALHOU;
		                    }
		                    
		                    atualizou = true;
	            		}
	            	}
	            }
	        }
	        
	        if (atualizou){
	        	return RETORNO_ATUALIZACAO_OK;
	        }
	        else{
	        	return RETORNO_NAO_PRECISOU_ATUALIZAR;
	        }
	
	    } catch (FileNotFoundException fnfe){
	        // Both failure types are rethrown as UnicoException carrying the original cause.
	        throw new UnicoException(StringDecoder.decode(""), fnfe);
	    } catch (java.io.IOException ioe){
	       throw new UnicoException(StringDecoder.decode(""), ioe);
	    }
	}
	
	/**
	 * Faz a cópia recursiva do diretório temporário para o diretório da aplicação.
	 * @param caminhoDiretorio
	 */
	private void copiaDiretorioAtualizado(String caminhoDiretorio){

	    File diretorioAtual = null;
		
		// list() returns null when the path is not a readable directory, and then nothing is
		// copied at this level.
		String[] arquivos = new File(diretorioTemporario.getAbsolutePath() + (caminhoDiretorio == null ? "" : StringDecoder.decode("") + caminhoDiretorio)).list();
		
		if (arquivos != null){
			for (String arquivo : arquivos){
				diretorioAtual = new File(diretorioTemporario.getAbsolutePath() + (caminhoDiretorio == null ? "" : StringDecoder.decode("") + caminhoDiretorio) + StringDecoder.decode("") + arquivo);
				
				if(diretorioAtual.isDirectory()){
					
					// Target directories that already exist are reused, so installed files outside
					// the download set stay in place.
					File novoDir = new File(diretorioAplicacao + (caminhoDiretorio == null ? "" : StringDecoder.decode("") + caminhoDiretorio) + StringDecoder.decode("") + arquivo);
					
					// Só cria, se já não existe
					if (!novoDir.exists()){
						Util.criarDiretorio(novoDir);
					}
					
					// The recursion passes the relative path, so both the temporary tree and the
					// application tree are addressed from their own roots.
					copiaDiretorioAtualizado((caminhoDiretorio == null ? "" : caminhoDiretorio + StringDecoder.decode("")) + arquivo);
				}
				else if (diretorioAtual.isFile()){ // Eh um arquivo apenas, não diretório. Pode copiar.
					// Each downloaded file overwrites the installed file at the same relative
					// path.
					copyFile(diretorioAtual, new File(diretorioAplicacao + (caminhoDiretorio == null ? "" : StringDecoder.decode("") + caminhoDiretorio) + StringDecoder.decode("") + arquivo));
				}
			}
		}
	}
	
	/**
	 * Deletes depth first. An empty directory is removed at once. Otherwise its children are
	 * deleted first, and the directory itself is removed only if a fresh listing shows it empty,
	 * so any child that could not be removed keeps its parent in place.
	 */
	private void delete(File file){

		if (file.isDirectory()){

			String[] temp = file.list();
			if (temp != null){
				if (temp.length == 0) {
					Util.excluirArquivo(file);
					return;
				}
	
				String[] children = file.list();
				if (children != null){
					for (String child : children){
						File childFile = new File(file, child);
						delete(childFile);
					}
				}
 
				String[] temp2 = file.list();
 
				if (temp2 != null && temp2.length == 0) {
					Util.excluirArquivo(file);
				}
			}
		} 
		else {
        	Util.excluirArquivo(file);
		}
	}
	
	@SuppressWarnings("resource")
	private void copyFile(File sourceFile, File newFile){
				
		try {
			FileInputStream inStream = new FileInputStream(sourceFile);
			FileOutputStream outStream = new FileOutputStream(newFile);
			
		    FileChannel inChannel = inStream.getChannel();
		    FileChannel outChannel = outStream.getChannel();
		    
		    try  {
		        // Copies from position 0 up to the source size as read when the call is made.
		        inChannel.transferTo(0, inChannel.size(), outChannel);
		    } 
		    catch (IOException e) {
		    	throw new UnicoException(StringDecoder.decode(""), e);
		    } 
		    finally {
		        // The channels are closed before the streams they came from.
		        if (inChannel != null){
		        	inChannel.close();
		        }
		        if (outChannel != null){
		        	outChannel.close();
		        }
		        
		        inStream.close();
		        outStream.close();
		    }
		} 
		catch (FileNotFoundException e) {
	    	throw new UnicoException(StringDecoder.decode(""), e);
		}
		catch (IOException e) {
			throw new UnicoException(StringDecoder.decode(""), e);
		}
		
	}
	
	/**
	 * Responsável por invocar o atualizador de arquivos e tratar o retorno
	 */
	public static void atualizaArquivosDoSistema() throws UnicoMensagemUsuarioException{
		
		// Testa se a funcionalidade está ativa
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATUALIZAR_ARQUIVOS_FTP)){
			
			String servidor;
			int porta;
			String usuario;
			String senha;
			
			// With no server configured, nothing happens: no connection is made and no message is
			// shown.
			servidor = Contexto.getInstance().getProperties().getProperty(StringDecoder.decode(""));
			if (!Util.stringNullOrEmpty(servidor)){

				// A port that yields 0 falls back to the default port.
				porta = Util.string2int(Contexto.getInstance().getProperties().getProperty(StringDecoder.decode("")));
				if (porta == 0){
					porta = PORTA_PADRAO_FTP;
				}
				
				usuario = Contexto.getInstance().getProperties().getProperty(StringDecoder.decode(""));
				if (Util.stringNullOrEmpty(usuario)){
					usuario = USUARIO_PADRAO_FTP;
				}
				
				senha = Contexto.getInstance().getProperties().getProperty(StringDecoder.decode(""));
				if (Util.stringNullOrEmpty(senha)){
					senha = SENHA_PADRAO_FTP;
				}
				
				// The application directory is both the base of the temporary folder and the
				// target of the final copy.
				AtualizadorArquivos a = new AtualizadorArquivos(servidor, porta, usuario, senha, Util.getDiretorioAplicacao());
				a.atualiza();

				int status = a.getStatus();
				// On success the user is informed and the application shuts down through
				// SairSistema; RETORNO_NAO_PRECISOU_ATUALIZAR shows no message at all.
				if (status == AtualizadorArquivos.RETORNO_ATUALIZACAO_OK){
					MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), StringDecoder.decode(""));
					SairSistema.getInstance().shutDown(false);
				}
				else if (status == AtualizadorArquivos.RETORNO_ATUALIZACAO_FALHOU){
					MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
				}
				else if (status == AtualizadorArquivos.RETORNO_NAO_CONECTOU_SERVIDOR){
					MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
				}
				
			}
			
		}
		
	}

}
