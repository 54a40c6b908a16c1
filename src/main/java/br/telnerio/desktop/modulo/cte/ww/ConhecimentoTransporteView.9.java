package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DestinatarioNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EmitenteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteCarga;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteNota;
import br.telnerio.commons.domain.pojo.conhecimento.EntidadeTipoUnidadeMedida;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoUnidadeMedida;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeTipoUnidadeMedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.thoughtworks.xstream.mapper.CannotResolveClassException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.XorStringDecoderA;

public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {

	private UnicoButton botaoIncluirLacre;
	
	public UnicoButton getBotaoIncluirLacre(){
		if(botaoIncluirLacre == null) {
			botaoIncluirLacre = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirLacre.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoIncluirLacre.addActionListener(evento -> limparCamposLacre());
		}
		return botaoIncluirLacre;
	}
	
	private UnicoTable<ConhecimentoTransporteNota> tableNotas;
	
	public UnicoTable<ConhecimentoTransporteNota> getTableNotas() {
		if (tableNotas == null) {
			tableNotas = new UnicoTable<>(getColunasTableNotas());
			tableNotas.getColumnModel().getColumn(0).setPreferredWidth(30);
			tableNotas.getColumnModel().getColumn(1).setPreferredWidth(10);
			tableNotas.getColumnModel().getColumn(2).setPreferredWidth(30);
			tableNotas.getColumnModel().getColumn(3).setPreferredWidth(30);
			tableNotas.getColumnModel().getColumn(4).setPreferredWidth(30);
			tableNotas.getColumnModel().getColumn(5).setPreferredWidth(200);
			
			tableNotas.addMouseListener(new MouseAdapter() {
				
				@Override
				public void mouseClicked(MouseEvent evento) {
					if(evento.getClickCount() == 2) {
						alterarNota();
					}
				}
			});
			
		}
		return tableNotas;
	}
	
	public List<UnicoTableModelTwoColuna> getColunasTableNotas(){
		List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
		
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new UnicoDateTableCellRenderer("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer()));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		
		return list;
	}
	
	private UnicoButton botaoIncluirNota;
	
	public UnicoButton getBotaoIncluirNota() {
		if (botaoIncluirNota == null) {
			botaoIncluirNota = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirNota.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoIncluirNota.addActionListener(evento ->{
				try {
					buscaXmlsNfes();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoIncluirNota;
	}
	
	public void buscaXmlsNfes() throws UnicoMensagemUsuarioException {
		if (!isSimplificado() && getTableNotas().getFonteDados().stream().anyMatch(nota -> {
			if (!nota.getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA)) {
				return true;
			}
			return false;
		})) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}
		List<NfeDistribuicao> nfes = selecionarXml();
		if (!nfes.isEmpty()) {
			if (!isSimplificado()) {
				importarXmlCTeNormal(nfes);
			} else {
				importarXmlCteSimplificado(nfes);
			}
		}
	}
	
	/**
	 * Método que mostra uma janela para o usuário selecionar os arquivos XMLs.
	 * @return Uma lista de NFeDistribuição gerada a partir dos arquivos XML.
	 */
	private List<NfeDistribuicao> selecionarXml() throws UnicoMensagemUsuarioException {
		List<NfeDistribuicao> nfes = new ArrayList<NfeDistribuicao>();
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(true);
		
		FileNameExtensionFilter filter = new FileNameExtensionFilter(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		fileChooser.setFileFilter(filter);
		
		int returnVal = fileChooser.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal());
		
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			File[] files = fileChooser.getSelectedFiles();
			if(files != null){
				for(File file : files) {
					if(file != null && file.exists()){
						try {
							NfeDistribuicao nfe = (NfeDistribuicao) XStreamUtil.toObject(Util.file2String(file), NfeDistribuicao.class);
							nfes.add(nfe);
						} catch (CannotResolveClassException e) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						}
					}
				}
			}
		}
		return nfes;
	}
	
	private void importarXmlCteSimplificado(List<NfeDistribuicao> nfes) {
		this.getTableEntrega().setFonteDados(ConhecimentoTransporteRN.getInstance().gerarEntregas(
				nfes, this.getTableEntrega().getFonteDados()));
		this.getTableEntrega().fireTableDataChanged();
		
		List<NfeDistribuicao> nfeDist = getTableEntrega().getFonteDados().stream().flatMap(entrega -> ConhecimentoTransporteRN.getInstance().buscaListaArquivosItensJaGravados(entrega.getNotasFiscais()).stream()).collect(Collectors.toList());
		this.getEditProdutoPredominante().setValor(ConhecimentoTransporteRN.getInstance().buscarProdutoPredominante(nfeDist));
		this.calculaTotalAverbacao();
		
	}

	private void importarXmlCTeNormal(List<NfeDistribuicao> nfes) throws UnicoMensagemUsuarioException{
		boolean globalizado = getCheckGlobalizado().isSelected();
		Entidade remetente = null;
		Entidade destinatario = null;
		String cnpjDestinatario = null;
		String cnpjRemetente = null;
		
		if (!Util.longNullOuZero(getEditRemetente().getValor())) {
			remetente = EntidadeRN.getInstance().buscarPorId(getEditRemetente().getValor());
			if(remetente != null){
				cnpjRemetente = remetente.getCnpjCpf();
			}
		}
		
		
		if (!Util.longNullOuZero(getEditDestinatario().getValor())) {
			destinatario = EntidadeRN.getInstance().buscarPorId(getEditDestinatario().getValor());
			if (destinatario != null) {
				cnpjDestinatario = destinatario.getCnpjCpf();
			}
		}
		
		ConhecimentoTransporteRN.getInstance().validaDadosXml(nfes, cnpjDestinatario, cnpjRemetente, 
				getTableNotas().getFonteDados(), globalizado);

		if(!globalizado){
			if (remetente == null) {
				remetente = ConhecimentoTransporteRN.getInstance().verificaSeExisteRemetente(Contexto.getInstance().getSessao(), nfes);
				if (remetente == null) {
					remetente = cadastrarRemetente(nfes.get(0).getNfeXML().getInformacao().getEmitente());
					if (remetente == null) {
						return;
					}
				}
			}
			
			if (destinatario == null) {
				destinatario = ConhecimentoTransporteRN.getInstance().verificaSeExisteDestinatario(Contexto.getInstance().getSessao(), nfes);
				if (destinatario == null) {
					destinatario = cadastrarDestinatario(nfes.get(0).getNfeXML().getInformacao().getDestinatario());
					if (destinatario == null) {
						return;
					}
				}
			}
		}
		calcularCargas(nfes, remetente, getTableCargas().getFonteDados());
		this.buscarProdutoPredominante(nfes,ConhecimentoTransporteRN.getInstance().
				buscaListaArquivosItensJaGravados(getTableNotas().getFonteDados())); 
		this.atualizaEntidades(remetente, destinatario, remetente, destinatario, true);
		this.atualizaOrigemDestino(remetente, destinatario);
		getTableNotas().getModelo().addAll(ConhecimentoTransporteRN.getInstance().buscaConhecimentosNota(nfes));
		getTableNotas().fireTableDataChanged();
		this.calculaTotalAverbacao();
		this.getCheckGlobalizado().setEnabled(false);
		((ConhecimentoTransporteTransacao) this.getTransacao()).getBotaoProximo().requestFocus();
		
	}
	
	/**
	 * Método que cadastra o destinatário.
	 * @param destinatarioNFE
	 * @return null se não for ok ou a Entidade que foi salva.
	 * @throws UnicoMensagemUsuarioException
	 */
	private Entidade cadastrarDestinatario(DestinatarioNFE destinatarioNFE) throws UnicoMensagemUsuarioException{ 

		if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey("")) == JOptionPane.CANCEL_OPTION) {
			return null;
		}
		
		Long id = EntidadeRN.getInstance().cadastraDestinatarioNaoEncontradoXml(Contexto.getInstance().getSessao(), 
				destinatarioNFE, 1);
		return EntidadeRN.getInstance().buscarPorId(id);
		
	}
	
	/**
	 * Método que cadastra o remetente.
	 * @param emitenteNFE
	 * @return null se não for ok ou a Entidade que foi salva.
	 * @throws UnicoMensagemUsuarioException
	 */
	private Entidade cadastrarRemetente(EmitenteNFE emitenteNFE) throws UnicoMensagemUsuarioException{
		
		if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey("")) == JOptionPane.CANCEL_OPTION) {
			return null;
		}
		
		Long id = EntidadeRN.getInstance().cadastraEntidadeNaoEncontradaXml(Contexto.getInstance().getSessao(), emitenteNFE, 0, 1);
		return EntidadeRN.getInstance().buscarPorId(id);
		
	}

	public void atualizaEntidades(Entidade remetente, Entidade destinatario, Entidade expedidor, 
			Entidade recebedor, boolean editavel) {
		SwingUtilities.invokeLater(() ->{
			getEditRemetente().atualizaDadosCombo();
			getEditRemetente().setValor((remetente != null) ? remetente.getId() : null);
			this.atualizaDadosRemetente(remetente);
			getEditRemetente().setEnabled(remetente == null);
			
			getEditDestinatario().atualizaDadosCombo();
			getEditDestinatario().setValor((destinatario != null) ? destinatario.getId() : null);
			this.atualizaDadosDestinatario(destinatario);
			getEditDestinatario().setEnabled(destinatario == null);
			
			getEditExpedidor().atualizaDadosCombo();
			getEditExpedidor().setValor((expedidor != null) ? expedidor.getId() : null);
			this.atualizaDadosExpedidor(expedidor);
			getEditExpedidor().setEnabled(editavel);
			
			getEditRecebedor().atualizaDadosCombo();
			getEditRecebedor().setValor((recebedor != null) ? recebedor.getId() : null);
			this.atualizaDadosRecebedor(recebedor);
			getEditRecebedor().setEnabled(editavel);
		});
		
	}
	
	private void calcularCargas(List<NfeDistribuicao> nfes, Entidade remetente,
			List<ConhecimentoTransporteCarga> cargas) throws UnicoMensagemUsuarioException {
		if(isVersao2()){
			if(nfes != null && !nfes.isEmpty()){
				
				Map<String, EntidadeTipoUnidadeMedida> unidades = ConhecimentoTransporteRN.getInstance().buscarUnidadesMedida(nfes, remetente);
				
				for(Map.Entry<String, EntidadeTipoUnidadeMedida> entry : unidades.entrySet()){
					String siglaUnidade = entry.getKey();
					EntidadeTipoUnidadeMedida tipoUnidade = entry.getValue();
					
					if(tipoUnidade == null){
						JanelaCadatraTipoUnidade dialog = new JanelaCadatraTipoUnidade(siglaUnidade);
						dialog.setVisible(true);
						
						if (dialog.isOk()) {
							unidades.put(siglaUnidade, EntidadeTipoUnidadeMedidaRN.getInstance().cadastraTipoUnidade(
									Contexto.getInstance().getSessao(), remetente.getId(), siglaUnidade, (TipoUnidadeMedida) dialog.getComboTipoUnidadeMedida().getValor()));
						}else{
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						}
					}
				}
				
				this.getTableCargas().setFonteDados(ConhecimentoTransporteRN.getInstance().agrupaCargas(unidades, nfes, cargas));
			}else{
				this.getTableCargas().setFonteDados(cargas);
			}
			
			this.getTableCargas().fireTableDataChanged();
		}
		
	}
	
	private void buscarProdutoPredominante(List<NfeDistribuicao> nfes, List<NfeDistribuicao> notasJaGravadas) {
		List<NfeDistribuicao> notas = new ArrayList<NfeDistribuicao>();
		notas.addAll(nfes);
		notas.addAll(notasJaGravadas);
		this.getEditProdutoPredominante().setValor(ConhecimentoTransporteRN.getInstance().buscarProdutoPredominante(notas));
	}
	
	private UnicoButton botaoExcluirNota;
	
	public UnicoButton getBotaoExcluirNota() {
		if (botaoExcluirNota == null) {
			botaoExcluirNota = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirNota.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoExcluirNota.addActionListener(evento ->{
				try {
					excluirNotasSelecionadas();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoExcluirNota;
	}
}
