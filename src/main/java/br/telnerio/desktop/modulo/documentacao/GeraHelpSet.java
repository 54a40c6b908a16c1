/*
 * Builds a help set on disk for one documentation product type: a map file, a table of contents,
 * an index, one topic file per documented window and a closing HS file. The constructor picks the
 * title and identifier for the type, asks the user to confirm, and starts generation only when the
 * dialog returns 0. Generation wipes the target directory and opens three writers held in fields.
 * It streams every DocumentacaoClasse returned for the type into them, grouped by menu, then
 * closes them and writes the HS file. Each helper wraps IOException in the unchecked
 * UnicoException, so the first failed write stops the whole run.
 */
package br.telnerio.desktop.modulo.documentacao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoAtributo;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoClasse;
import br.telnerio.commons.domain.pojo.documentacao.TipoClasseDocumentacao;
import br.telnerio.commons.domain.pojo.documentacao.TipoProdutoDocumentacao;
import br.telnerio.commons.domain.regranegocio.DocumentacaoClasseCommonRN;
import br.telnerio.commons.domain.regranegocio.documentacao.GeraDocumentacaoPdf;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;

import unnamed.StringDecoder;

/**
 * Gera os arquivos de um HelpSet (mapa, sumario, indice, topicos e arquivo HS).
 */
@SuppressFBWarnings(value="DM_DEFAULT_ENCODING", justification="Melhor não corrigir este bug para evitar problemas posteriores")
public class GeraHelpSet {
	
  /** Diretorio de origem das imagens copiadas para o diretorio dos topicos */
  private static final String DIRETORIO_IMAGENS_HELPSET = ""; //$NON-NLS-1$
  
  /** Diretorio que vai conter todos os arquivos gerados */
  private String diretorio;
  
  /**
   * Deleted and recreated on every run, so anything left there from an earlier generation is lost.
   */
  private File diretorioBase;

  /** Diretorio que vai conter os arquivos dos topicos (janelas) */
  private File diretorioTopico;

  /**
   * Shared by the open, write and close helpers: each must be opened by its abre method before any
   * write, and fecha closes it for good.
   */
  private FileWriter fwMap;
  private FileWriter fwTOC;
  private FileWriter fwIndice;

  /**
   * Set once in the constructor; identificador also names the HS file and appears in the final
   * message, and titulo is written into the HS file.
   */
  private TipoProdutoDocumentacao tipoHelpSet;
  private String titulo;
  private String identificador;
  
  /**
   * All file paths below are formed by plain string concatenation with caminhoDiretorio, not
   * File(parent, child), so any separator must come from the path itself or from the appended
   * text.
   */
  public GeraHelpSet(TipoProdutoDocumentacao tipo, String caminhoDiretorio) {
	  super();
	  
	  diretorio = caminhoDiretorio;
	  diretorioBase = new File(caminhoDiretorio);
	  diretorioTopico = new File(caminhoDiretorio + 
			  StringDecoder.getContent("")); //$NON-NLS-1$
	  tipoHelpSet = tipo;
	  // Exactly one of the three branches runs, so titulo and identificador are always set before
	  // geraHelpSet reads them; any type other than GNIO and PLUS falls to the last branch.
	  if (tipo == TipoProdutoDocumentacao.GNIO) {
		  titulo = ""; //$NON-NLS-1$
		  identificador = ""; //$NON-NLS-1$
	  } else if(tipo == TipoProdutoDocumentacao.PLUS) {
		  titulo = ""; //$NON-NLS-1$
		  identificador = ""; //$NON-NLS-1$
	  } else {
		  titulo = ""; //$NON-NLS-1$
		  identificador = ""; //$NON-NLS-1$
	  }
	  
	  
	  String mensagem = StringDecoder.getContent("") //$NON-NLS-1$
			  + Util.lineSeparator + "" //$NON-NLS-1$
			  + Util.lineSeparator + StringDecoder.getContent("") //$NON-NLS-1$
			  + caminhoDiretorio + StringDecoder.getContent(""); //$NON-NLS-1$
	  // The dialog offers two options and is built with the target path, so the user sees which
	  // directory is about to be replaced.
	  int resultado = MensagemSistema.showMensagemEscolha(
			  StringDecoder.getContent(""), mensagem, //$NON-NLS-1$
			  new String[]{
					  StringDecoder.getContent(""), //$NON-NLS-1$
					  StringDecoder.getContent("")}); //$NON-NLS-1$

	  // Any other returned value skips generation and leaves the directory untouched.
	  if (resultado == 0) {
		  try {
				geraHelpSet();
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
	  }
  }

  /**
   * Runs the full generation in a fixed order: directory setup, open the three shared writers,
   * write one category per menu, close the writers, then write the HS file and report success.
   */
  @SuppressFBWarnings(value="DMI_HARDCODED_ABSOLUTE_FILENAME", justification="A rotina está correta")
  private void geraHelpSet() throws UnicoMensagemUsuarioException {
	  
    String menuAnterior = ""; //$NON-NLS-1$

	try {
	  // Removes the previous output tree before the images are copied in, so stale topics from
	  // removed windows do not survive.
	  FileUtils.deleteDirectory(diretorioBase);
	  
	  // Copia as imagens para o diretorio dos topicos
	  FileUtils.copyDirectory(new File(DIRETORIO_IMAGENS_HELPSET), 
		  diretorioTopico, true);
	  
	  // mkdir creates only one level and returns false when the directory already exists or cannot
	  // be made; either case aborts with UnicoException before any file is written.
	  if (!diretorioBase.mkdir()) {
		  throw new UnicoException(StringDecoder.getContent(
			  ""), //$NON-NLS-1$
			  StringDecoder.getContent(""));  //$NON-NLS-1$
	  }
	  
	  if (!diretorioTopico.mkdir()) {
		  throw new UnicoException(StringDecoder.getContent(
			  ""), //$NON-NLS-1$
			  StringDecoder.getContent("")); //$NON-NLS-1$
	  }
	  
	  // Writers must be opened here, before the loop, since every category and topic write goes
	  // through these fields.
	  abreArquivoMap();
	  abreArquivoTOC();
	  abreArquivoIndice();
	  
	  fwMap.write(StringDecoder.getContent("")); //$NON-NLS-1$
	  fwMap.write(StringDecoder.getContent("")); //$NON-NLS-1$
	  fwMap.write(StringDecoder.getContent("")); //$NON-NLS-1$
	  fwMap.write(StringDecoder.getContent("")); //$NON-NLS-1$

	  // The grouping below assumes entries with the same menu name arrive next to each other; a
	  // menu name that reappears later opens a second category with the same name.
	  List<DocumentacaoClasse> lista = 
		  DocumentacaoClasseCommonRN.getInstance().buscaDocumentacao(tipoHelpSet, true);
	  
	for (DocumentacaoClasse documentacaoClasse : lista) {
		
	  String nomeMenu = documentacaoClasse.getNomeMenu();
	  
	  // Trace for menus A, A, B: the first A has an empty previous name, so nothing is closed and
	  // A is opened; the second A changes nothing; B closes A and opens B. getNomeMenu must not
	  // return null, or equals throws NullPointerException.
	  if (!menuAnterior.isEmpty() && !nomeMenu.equals(menuAnterior)) {
		  fechaCategoriaArquivoIndice();
		  fechaCategoriaArquivoTOC();
	  }
	  if (!nomeMenu.equals(menuAnterior)) {
	  	abreCategoriaArquivoTOC(nomeMenu);
	  	abreCategoriaArquivoIndice(nomeMenu);
      }

	  // Classes with empty documentation get no topic file and no map, TOC or index entry, because
	  // those entries are written only inside geraArquivoTopico.
	  if (!documentacaoClasse.getDocumentacao().isEmpty()) {
		  geraArquivoTopico(documentacaoClasse);
	  }
	  
	  // Remembered so the next iteration can tell whether the menu changed.
	  menuAnterior = nomeMenu;
	}
	// Closes the category left open by the last entry, since the loop only closes a category when
	// a new one begins.
	fechaCategoriaArquivoIndice();
	fechaCategoriaArquivoTOC();
	
	// Each close writes the footer, flushes and closes; the writers cannot be reused after this.
	fechaArquivoMap();
	fechaArquivoTOC();
	fechaArquivoIndice();
	
	// Written last and separately, with its own writer, after the three shared files are complete.
	geraArquivoHS();
	
	MensagemSistema.showMensagemInformacao(
			StringDecoder.getContent(""), //$NON-NLS-1$
			StringDecoder.getContent("") + Util.lineSeparator +  //$NON-NLS-1$
		  StringDecoder.getContent("") + identificador + //$NON-NLS-1$
		  StringDecoder.getContent("")); //$NON-NLS-1$
	} catch (IOException e) {
		// Only IOException from the directory operations is wrapped here; the helpers already
		// throw UnicoException themselves.
		throw new UnicoException(StringDecoder.getContent(""), e); //$NON-NLS-1$
	}
  }

  /**
   * Derives the topic id from the window id; it is called several times per class, and the
   * conversion is deterministic, so every call yields the same id.
   */
  private static String getIdTopico(DocumentacaoClasse documentacaoClasse) {
	  return converteIdentificador(documentacaoClasse.getIdJanela());
  }
  
  /**
   * Converte o nome da janela no ID do topico. O ID do topico nao 
   * pode conter espacos ou caracteres especiais.<br>
   * Regra: removerAcentos, substituir espaco por _ e barra por _
   * @param identificador O identificador original.
   * @return O identificador convertido.
   */
  public static String converteIdentificador(String identificador) {
	  // For example, "Contas a Pagar/Receber" becomes "Contas_a_Pagar_Receber", as long as
	  // removerAcentos leaves it unchanged. Different inputs can collide: "a b" and "a/b" both
	  // give "a_b", and the second topic file overwrites the first.
	  String item = Util.removerAcentos(identificador);
	  item = item.replace(' ', '_');
	  item = item.replace('\\', '_');
	  item = item.replace('/', '_');
	  return item;
  }
  /**
   * FileWriter uses the platform default charset, unlike the topic and HS files, which name their
   * charset explicitly.
   */
  private void abreArquivoTOC() {
	  try {
		fwTOC = new FileWriter(new File(diretorio + 
			StringDecoder.getContent(""))); //$NON-NLS-1$

		fwTOC.write(StringDecoder.getContent("")); //$NON-NLS-1$
		fwTOC.write(StringDecoder.getContent("")); //$NON-NLS-1$
	  } catch (IOException e) {
		throw new UnicoException(StringDecoder.getContent(
			""), e); //$NON-NLS-1$
	  }
  }
  
  /**
   * Writes one entry: the image chosen by getImagemTopico, the readable title and the converted
   * id. It must be called between abreCategoriaArquivoTOC and fechaCategoriaArquivoTOC to fall
   * inside a category.
   */
  private void escreveArquivoTOC(String titulo, String id, String imagem) {
	  try {
		  fwTOC.write(StringDecoder.getContent("") //$NON-NLS-1$
			  + imagem + StringDecoder.getContent("") + titulo + //$NON-NLS-1$
				  StringDecoder.getContent("") + id + //$NON-NLS-1$
				  StringDecoder.getContent("")); //$NON-NLS-1$
	  } catch (IOException e) {
		  throw new UnicoException(StringDecoder.getContent(
			  ""), e); //$NON-NLS-1$
	  }
  }
  /**
   * Each call must be matched by one fechaCategoriaArquivoTOC; geraHelpSet keeps this pairing
   * through the menu-change checks.
   */
  private void abreCategoriaArquivoTOC(String nomeMenu) {
	  try {
		fwTOC.write(StringDecoder.getContent("") + nomeMenu  //$NON-NLS-1$
			  + StringDecoder.getContent("")); //$NON-NLS-1$
	} catch (IOException e) {
		throw new UnicoException(StringDecoder.getContent(""), e); //$NON-NLS-1$
	} 
  }

  private void fechaCategoriaArquivoTOC() {
	  try {
		fwTOC.write(StringDecoder.getContent("")); //$NON-NLS-1$
	} catch (IOException e) {
		throw new UnicoException(StringDecoder.getContent(""), e); //$NON-NLS-1$
	} 
  }
  
  /**
   * Writes the footer and then releases the file; any later write to fwTOC throws IOException.
   */
  private void fechaArquivoTOC() {
	  try {
		fwTOC.write(StringDecoder.getContent("")); //$NON-NLS-1$
		fwTOC.flush();
		fwTOC.close();
	} catch (IOException e) {
		throw new UnicoException(StringDecoder.getContent(""), e); //$NON-NLS-1$
	} 
  }

  /**
   * Mirrors abreArquivoTOC for the index, also with the platform default charset.
   */
  private void abreArquivoIndice() {
	  try {
		fwIndice = new FileWriter(new File(diretorio + 
			StringDecoder.getContent(""))); //$NON-NLS-1$

		fwIndice.write(StringDecoder.getContent("")); //$NON-NLS-1$
		fwIndice.write(StringDecoder.getContent("")); //$NON-NLS-1$
	  } catch (IOException e) {
		throw new UnicoException(StringDecoder.getContent(""), e); //$NON-NLS-1$
	  }
  }
  
  /**
   * Receives the same title and id as the TOC entry, so index and TOC always list the same topics.
   */
  private void escreveArquivoIndice(String titulo, String id) {
	  try {
		fwIndice.write(StringDecoder.getContent("") //$NON-NLS-1$
				  + titulo + StringDecoder.getContent("") + id + //$NON-NLS-1$
				  StringDecoder.getContent("")); //$NON-NLS-1$
		} catch (IOException e) {
			throw new UnicoException(StringDecoder.getContent(""), e); //$NON-NLS-1$
		}
  }
  /**
   * Opened right after the matching TOC category, and closed in the same places, so both files
   * keep the same category structure.
   */
  private void abreCategoriaArquivoIndice(String nomeMenu) {
	  try {
	fwIndice.write(StringDecoder.getContent("") //$NON-NLS-1$
		  + nomeMenu + StringDecoder.getContent("")); //$NON-NLS-1$
	} catch (IOException e) {
		throw new UnicoException(StringDecoder.getContent(""), e); //$NON-NLS-1$
	} 
  }

  private void fechaCategoriaArquivoIndice() {
	  try {
		fwIndice.write(StringDecoder.getContent("")); //$NON-NLS-1$
	} catch (IOException e) {
		throw new UnicoException(StringDecoder.getContent(""), e); //$NON-NLS-1$
	} 
  }
  
  private void fechaArquivoIndice() {
	  try {
		fwIndice.write(StringDecoder.getContent("")); //$NON-NLS-1$
		fwIndice.flush();
		fwIndice.close();
	} catch (IOException e) {
		throw new UnicoException(StringDecoder.getContent(""), e); //$NON-NLS-1$
	} 
  }
  /**
   * Only the map receives extra header writes afterwards in geraHelpSet, after all three writers
   * are open.
   */
  private void abreArquivoMap() {
	  try {
		fwMap = new FileWriter(new File(diretorio + 
			StringDecoder.getContent(""))); //$NON-NLS-1$
		
		fwMap.write(StringDecoder.getContent("")); //$NON-NLS-1$
		fwMap.write(StringDecoder.getContent("")); //$NON-NLS-1$
		fwMap.write(StringDecoder.getContent("")); //$NON-NLS-1$
		fwMap.write(StringDecoder.getContent("")); //$NON-NLS-1$
		fwMap.write(StringDecoder.getContent("")); //$NON-NLS-1$
	  } catch (IOException e) {
		throw new UnicoException(StringDecoder.getContent(""), e); //$NON-NLS-1$
	  }
  }
  
  /**
   * The same converted id is written twice into the one entry.
   */
  private void escreveArquivoMap(String id) {
	  try {
		fwMap.write(StringDecoder.getContent("") //$NON-NLS-1$
				  + id + StringDecoder.getContent("") + id + //$NON-NLS-1$
				  StringDecoder.getContent("")); //$NON-NLS-1$
		} catch (IOException e) {
			throw new UnicoException(StringDecoder.getContent(""), e); //$NON-NLS-1$
		}
  }
  
  private void fechaArquivoMap() {
	  try {
		fwMap.write(StringDecoder.getContent("")); //$NON-NLS-1$
		fwMap.flush();
		fwMap.close();
	} catch (IOException e) {
		throw new UnicoException(StringDecoder.getContent(""), e); //$NON-NLS-1$
	} 
  }

	/**
	 * Only VIEW_RELATORIO and WW produce extra content; VIEW and any other type write nothing. A
	 * null tipo throws NullPointerException at equals.
	 */
	private void geraVejaTambem(TipoClasseDocumentacao tipo, BufferedWriter fwTopico) {
		try {
			if (tipo.equals(TipoClasseDocumentacao.VIEW_RELATORIO)) {
				fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
				fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
				fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
			} else if (tipo.equals(TipoClasseDocumentacao.VIEW)) {
				return;
			} else if (tipo.equals(TipoClasseDocumentacao.WW)) {
				fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
				fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
				fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
			}
		} catch (IOException e) {
			throw new UnicoException(StringDecoder.getContent(""), e); //$NON-NLS-1$
		}
	}
	/**
	 * Picks the TOC icon for the class type, with a fallback for types not listed, so it never
	 * returns null from these branches.
	 */
	private String getImagemTopico(TipoClasseDocumentacao tipo) {
		if (tipo.equals(TipoClasseDocumentacao.VIEW_RELATORIO)) {
			return StringDecoder.getContent(""); //$NON-NLS-1$
		}
		if (tipo.equals(TipoClasseDocumentacao.VIEW)) {
			return StringDecoder.getContent(""); //$NON-NLS-1$
		}
		if (tipo.equals(TipoClasseDocumentacao.WW)) {
			return StringDecoder.getContent(""); //$NON-NLS-1$
		}
		return StringDecoder.getContent(""); //$NON-NLS-1$
	}

  /**
   * The topic file name and the map, TOC and index entries all come from getIdTopico, which keeps
   * links and the topic file in agreement.
   */
  private void geraArquivoTopico(DocumentacaoClasse documentacaoClasse) {
	  File arquivoTopico = new File(diretorio + 
		  StringDecoder.getContent("") + //$NON-NLS-1$
		  getIdTopico(documentacaoClasse) + 
		  StringDecoder.getContent("")); //$NON-NLS-1$
	  
	  // These entries are written before the topic file is opened, so a failure while writing the
	  // topic still leaves the entries in the shared files.
	  escreveArquivoMap(getIdTopico(documentacaoClasse));
	  escreveArquivoTOC(documentacaoClasse.getIdJanela(), 
		  getIdTopico(documentacaoClasse), 
		  getImagemTopico(documentacaoClasse.getTipo()));
	  escreveArquivoIndice(documentacaoClasse.getIdJanela(), 
		  getIdTopico(documentacaoClasse));
		  
	  try {
		  // An explicitly named charset is used here, so the topic file's encoding does not depend
		  // on the machine.
		  BufferedWriter fwTopico = new BufferedWriter(new OutputStreamWriter(
			  new FileOutputStream(arquivoTopico), 
			  StringDecoder.getContent("")));  //$NON-NLS-1$
		  
		  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$

		  String nomeArquivoImagemTipoClasse = GeraDocumentacaoPdf.getArquivoImagemTipoClasse(
				  documentacaoClasse.getTipo());
		  fwTopico.write(StringDecoder.getContent("") + //$NON-NLS-1$
				  nomeArquivoImagemTipoClasse + 
				  StringDecoder.getContent("")); //$NON-NLS-1$
		  
		  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$

		  fwTopico.write(StringDecoder.getContent("") +  //$NON-NLS-1$
			  documentacaoClasse.getIdJanela());
		  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwTopico.write(documentacaoClasse.getDocumentacao());
		  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  
		  // Inserted after the main description and before the attribute section.
		  geraVejaTambem(documentacaoClasse.getTipo(), fwTopico);
		  
		  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  
		  // One block per attribute, in the order the collection returns them, each with an image
		  // chosen by the component type, a title and a description.
		  Iterator<DocumentacaoAtributo> itAtributo = documentacaoClasse.getAtributos().iterator();
		  while(itAtributo.hasNext()) {
			  DocumentacaoAtributo documentacaoAtributo = (DocumentacaoAtributo) itAtributo.next();
			  
			  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
			  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
			  String nomeArquivoImagem = GeraDocumentacaoPdf.getArquivoImagem(
					  documentacaoAtributo.getTipoComponente());
			  fwTopico.write(StringDecoder.getContent("") +  //$NON-NLS-1$
					  nomeArquivoImagem + 
					  StringDecoder.getContent("")); //$NON-NLS-1$
			  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$

			  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
			  fwTopico.write(documentacaoAtributo.getTitulo());
			  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$

			  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
			  fwTopico.write(documentacaoAtributo.getDocumentacao());
			  
		   	  // primeiro makes the first link use a different leading chunk than the following
		   	  // ones; an attribute with no links writes neither.
		   	  Iterator<String> itLigacoes = documentacaoAtributo.getListaLigacoes().iterator();
			  boolean primeiro = true;
			  while(itLigacoes.hasNext()) {
				  String idLigacao = (String) itLigacoes.next();

				  if (primeiro)	{
					  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
					  primeiro = false;
				  } else{
					  fwTopico.write(StringDecoder.getContent(""));   //$NON-NLS-1$ 
				  }
				  // The link target uses the converted id and the visible text the raw idLigacao,
				  // so a link only reaches a topic when idLigacao equals that window's
				  // getIdJanela.
				  fwTopico.write(StringDecoder.getContent("") +  //$NON-NLS-1$
						  converteIdentificador(idLigacao) + 
						  StringDecoder.getContent("")); //$NON-NLS-1$
				  
				  fwTopico.write(idLigacao);
				  
				  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
			  }
			  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$

			  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  }
	
		  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwTopico.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  // Flushed and closed here only on success.
		  fwTopico.flush();
		  fwTopico.close();
	  } catch (IOException e) {
		  throw new UnicoException(StringDecoder.getContent(""), e); //$NON-NLS-1$
	  }
  }
  
  /**
   * The file name uses identificador, so each product type gets its own HS file in the same
   * directory.
   */
  private void geraArquivoHS() {
	  File arquivoHS = new File(diretorio + 
		  StringDecoder.getContent("") +  //$NON-NLS-1$
		  identificador + 
		  StringDecoder.getContent("")); //$NON-NLS-1$
	  
	  try {
		  BufferedWriter fwArquivoHS = new BufferedWriter(new OutputStreamWriter(
				  new FileOutputStream(arquivoHS), StringDecoder.getContent(""))); //$NON-NLS-1$
		  
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  // titulo is written in two places in this file.
		  fwArquivoHS.write(StringDecoder.getContent("") +  titulo +  //$NON-NLS-1$
				  StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("") + titulo + //$NON-NLS-1$
				  StringDecoder.getContent("")); //$NON-NLS-1$
		  
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  
		  fwArquivoHS.write(StringDecoder.getContent("")); //$NON-NLS-1$
		  fwArquivoHS.flush();
		  fwArquivoHS.close();
		  
	  } catch (IOException e) {
		  throw new UnicoException(StringDecoder.getContent(""), e); //$NON-NLS-1$
	  }
  }
}
