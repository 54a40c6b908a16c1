/*
 * Lists the stored generated text-file records through the generic "work with" window and lets the
 * user export one of them. All standard maintenance buttons are hidden, so the only action is the
 * export button. Export reads the id of the selected row, loads the record through the rule
 * singleton, deserializes its stored bytes into an update object, asks for a destination file and
 * writes that object back out with Java serialization. I/O and class-resolution failures are
 * rethrown as UnicoException.
 */
package br.telnerio.desktop.modulo.concentrador.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorArquivoTextoGerado;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorAtualizacoesArquivoTexto;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorArquivoTextoGeradoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JFileChooser;

import unnamed.Textos;

public class ConcentradorArquivoTextoGeradoWW extends
		JanelaTrabalharCom<ConcentradorArquivoTextoGeradoRN> {
	public static final long serialVersionUID = -26368641623292296L;
	private UnicoButton botaoGerarArquivo;

	/**
	 * The rule object is set and the buttons are hidden before montaJanela builds the window, and
	 * the export button is added only afterwards.
	 */
	public ConcentradorArquivoTextoGeradoWW() {
		super(null, Textos.obter(""));
		
		setRegraNegocio(ConcentradorArquivoTextoGeradoRN.getInstance());
		
		setBtnIncluirVisible(false);
		setBtnAlterarVisible(false);
		setBtnExcluirVisible(false);
		setBtnVisualizarVisible(false);
		setBtnImprimirVisible(false);
		setBtnAuditoriaVisible(false);
		
		montaJanela();
		
		addButtonAcao(getBotaoGerarArquivo());

	}

	/**
	 * Created once on first call; later calls return the same button with its single listener.
	 */
	public UnicoButton getBotaoGerarArquivo() {
		if (botaoGerarArquivo == null) {
			botaoGerarArquivo = new UnicoButton(Textos.obter(""), Textos.obter(""), IconesFactory.Botoes.EXPORTAR);
			botaoGerarArquivo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					try {
						Long idArquivoGerado;
						// A missing selection or an empty id column ends the action silently, with
						// no message.
						if((idArquivoGerado = getValorFromLinhaSelecionadaLong("")) == null) return;
						
						ConcentradorArquivoTextoGerado concentradorArquivoTextoGerado = ConcentradorArquivoTextoGeradoRN.getInstance().buscarPorId( idArquivoGerado);
						if(concentradorArquivoTextoGerado == null) return;
						
						// The record's byte array must hold a Java-serialized object; only the
						// first object in it is read and cast.
						ObjectInputStream objetoEntrada = new ObjectInputStream(new ByteArrayInputStream(concentradorArquivoTextoGerado.getArquivoGerado()));
						if(objetoEntrada == null) return;
						
						ConcentradorAtualizacoesArquivoTexto concentradorAtualizacoesArquivoTexto = (ConcentradorAtualizacoesArquivoTexto) objetoEntrada.readObject();
						if(concentradorAtualizacoesArquivoTexto == null) return;
						
						// propriedade 143: diretório inicial do seletor de arquivos
						String propriedadeString = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 143);
						// The chooser opens at a directory that depends on the current branch, and
						// cancelling it aborts the export before any file is touched.
						final JFileChooser fc = new JFileChooser( propriedadeString);
						fc.setDialogTitle(Textos.obter(""));
						if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
							return;
						}
						
						File arqSelecionado = fc.getSelectedFile();
						// FileOutputStream replaces the contents of an existing file, so choosing
						// one overwrites it.
						FileOutputStream fos = new FileOutputStream(arqSelecionado);
						ObjectOutputStream objetoSaida = new ObjectOutputStream(fos);
						
						// The file receives the re-serialized object, not a raw copy of the stored
						// bytes.
						objetoSaida.writeObject(concentradorAtualizacoesArquivoTexto);
						objetoSaida.flush();
						objetoSaida.close();
						fos.flush();
						fos.close();
						
						MensagemSistema.showMensagemInformacao(Textos.obter(""), Textos.obter(""));
						
					} catch (IOException | ClassNotFoundException e) {
						// Both checked exceptions are wrapped with a message so they leave the
						// listener as an unchecked exception.
						throw new UnicoException(Textos.obter(""), e);
					}
				}
			});
		}
		return botaoGerarArquivo;
	}

	/**
	 * No child transaction window is supplied; the buttons that would normally open one are hidden
	 * in the constructor.
	 */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return null;
	}
}
