/*
 * A report window that collects the parameters for generating an accounting SPED file and hands
 * them to GeracaoSpedContabilRN. The constructor loads the current branch's company and fills in
 * its bookkeeping type, its order number and a suggested file name. The exercise combo's focus
 * listener rebuilds that name whenever the user leaves the combo. When the window runs, executar
 * checks the inputs and asks for confirmation. It then writes the generated content to the chosen
 * path and either returns the Remessa or reports where the file was saved.
 */
package br.telnerio.desktop.sped.contabil;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Empresa;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.enuns.TipoContabilizacaoSped;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.domain.regranegocio.ExercicioContabilCommonRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class GeracaoSpedContabilView extends JanelaRelatorio2 {

    public static final long serialVersionUID = 2122932314478751726L;
    
    /**
     * Lazily built by getTxtNomeArquivo. geraNomeArquivo overwrites it, and executar uses its text
     * as the output path.
     */
    private UnicoTextField txtNomeArquivo;
    private UnicoFormPanel formGeral;
    private UnicoAutoCompletionComboBox comboExercicioContabil;
    private UnicoTextField editNumeroOrdem;
    private UnicoButton botaoIncrementaNumeroOrdem;
    private UnicoEnumComboBox<TipoContabilizacaoSped> comboIndicadorEscrituracao;
	/**
	 * Cached copy of the company's bookkeeping type, set by the constructor and refreshed on every
	 * geraNomeArquivo call. executar reads it only for the title text.
	 */
	private TipoContabilizacaoSped tipoContabilizacaoSped;
	/**
	 * Company of the branch in the current Contexto, looked up once at construction. While it is
	 * null, geraNomeArquivo does nothing and executar refuses to run.
	 */
	private Empresa empresa; 
	
	public GeracaoSpedContabilView() { 
		super(null,XorStringDecoderA.decryptWithFixedKey(""),false);
		

		// Calling the getters below creates those components lazily, so the combo and field exist
		// before their values are set.
		empresa = EmpresaCommonRN.getInstance().buscarPorId(Contexto.getInstance().getFilial().getIdEmpresa());
		
		if(empresa!=null){
			
			getComboIndicadorEscrituracao().setValor(empresa.getTipoContabilizacaoSped());
			tipoContabilizacaoSped = empresa.getTipoContabilizacaoSped();
			
			// A centralized company keeps one order number on the company record; any other type
			// uses the number stored on the current branch.
			if(TipoContabilizacaoSped.CENTRALIZADA.equals(tipoContabilizacaoSped)) {
				getEditNumeroOrdem().setValor(empresa.getNumeroOrdemLivro());	
			} else {
				getEditNumeroOrdem().setValor(Contexto.getInstance().getFilial().getNumeroOrdemLivro());
			}
			
			
			geraNomeArquivo();
		}
		
	}
	
	/**
	 * Builds the suggested output name from a fixed prefix and a legal name limited to 50
	 * characters. For example, a 63-character name keeps only its first 50. The selected
	 * exercise's year is appended when one is found, and the result goes through Util.getArquivo
	 * before filling the text field.
	 */
	public void geraNomeArquivo(){
		
		if(empresa!=null){
			
			String tipoContabilizacao = "";
			
			// Re-read from the company so the name and the cached type stay in step.
			tipoContabilizacaoSped = empresa.getTipoContabilizacaoSped();
			
			String nome="";
			
			// razao social limitada a 50 caracteres no nome do arquivo
			if(TipoContabilizacaoSped.CENTRALIZADA.equals(tipoContabilizacaoSped)) {
				nome = XorStringDecoderA.decryptWithFixedKey("")+(empresa.getRazaoSocial().length()>50 ? empresa.getRazaoSocial().substring(0,50): empresa.getRazaoSocial());
			} else {
				nome = XorStringDecoderA.decryptWithFixedKey("")+(Contexto.getInstance().getFilial().getRazaoSocialCompleta().length()>50 ? Contexto.getInstance().getFilial().getRazaoSocialCompleta().substring(0,50) : Contexto.getInstance().getFilial().getRazaoSocialCompleta() );
			}
			
			// The exercise is looked up from the combo's current id. If nothing is selected or
			// found, the year is simply left out of the name.
			ExercicioContabil exercicioContabil = ExercicioContabilCommonRN.getInstance().buscarPorId(getComboExercicioContabil().getValorLong());
			
			if(exercicioContabil!=null){
				nome += XorStringDecoderA.decryptWithFixedKey("")+exercicioContabil.getAno();
			}
			
			getTxtNomeArquivo().setText(Util.getArquivo(XorStringDecoderA.decryptWithFixedKey("")+nome+XorStringDecoderA.decryptWithFixedKey("")));
		}
		
	}
	
	public UnicoFormPanel getFormGeral() {
		
		if (formGeral == null) {
			formGeral = new UnicoFormPanel();
			UnicoForm formPainel = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formPainel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getComboExercicioContabil(), 15, true);
			formPainel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTxtNomeArquivo(), 90, true);
			formPainel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getComboIndicadorEscrituracao(), 20, false);
			formPainel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroOrdem(), 13, false);
			
			formGeral.add(XorStringDecoderA.decryptWithFixedKey(""), formPainel, true);
		}
		
		
		return formGeral;
	}
	
	public UnicoTextField getTxtNomeArquivo() {
		
		if (txtNomeArquivo == null) {
			txtNomeArquivo = new UnicoTextField(800, XorStringDecoderA.decryptWithFixedKey(""));
			txtNomeArquivo.setObrigatorio(true);
		}
		return txtNomeArquivo;
	}
	
	public UnicoAutoCompletionComboBox getComboExercicioContabil() {
		
		if (comboExercicioContabil == null) {
			comboExercicioContabil = new UnicoAutoCompletionComboBox("", 903);
			comboExercicioContabil.setObrigatorio(true);
			comboExercicioContabil.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				
				@Override
				public UnicoComboboxControler getCombo() {
					// Items are fetched from ExercicioContabilCommonRN each time the combo loads,
					// filtered by the id of the company loaded at construction.
					return ExercicioContabilCommonRN.getInstance().getSelectCombo(true, empresa.getId());
				}
			});
		
			// seleciona o exercicio do ano anterior
			ExercicioContabil exercicioContabil = ExercicioContabilCommonRN.getInstance().buscaExercicioContabil(DataHoraFactory.getData().getYear()-1, empresa.getId());
			
			if(exercicioContabil!=null){
				comboExercicioContabil.setValor(exercicioContabil.getId());
			}
			
			
			// The listener sits on the editor component rather than on the combo, so typing or
			// picking an exercise updates the file name once focus moves away.
			comboExercicioContabil.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				
				@Override
				public void focusLost(FocusEvent e) {
					
					geraNomeArquivo();
					
					super.focusLost(e);
				}
				
			});
			
		}
		return comboExercicioContabil;
	}
	
	public UnicoTextField getEditNumeroOrdem() {
		
		if (editNumeroOrdem == null) {

			// The field starts empty and read-only, so its value normally comes only from the
			// company or branch record set in the constructor.
			editNumeroOrdem = new UnicoTextField(50, "");
			editNumeroOrdem.setValor("");
			editNumeroOrdem.setObrigatorio(true);
			editNumeroOrdem.setEnabled(false);
			
			editNumeroOrdem.addValidador(new UnicoValidadorListener() {
				
				@Override
				public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException {
					
					// An empty value is rejected outright. Otherwise each character is checked as
					// a one-character substring against getCamposValidos, and the first one not
					// found raises the error.
					if (valor == null || valor.isEmpty()) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					} else {
						
						for (int i = 0; i < valor.length(); i++) {
							String caractere = valor.substring(i, i + 1);
							if (!getCamposValidos().contains(caractere)) {
								
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
							}
						}
					}
					
				}
			});
		}
	
		return editNumeroOrdem;
	}
	
	public String getCamposValidos() {
		return XorStringDecoderA.decryptWithFixedKey("");
	}

	public UnicoButton getBotaoIncrementaNumeroOrdem() {

		if (botaoIncrementaNumeroOrdem == null) {
			botaoIncrementaNumeroOrdem = new UnicoButton("", IconesFactory.Botoes.INCLUIR);
			botaoIncrementaNumeroOrdem.addActionListener(new AbstractAction() {
				public static final long serialVersionUID = -7550960815974310299L;

				@Override
				public void actionPerformed(ActionEvent event) {
					
					// Does nothing when the field is empty. Otherwise the text is parsed as an
					// integer and one is added, so "7" becomes "8". Leading zeros are lost, so
					// "007" also becomes "8".
					Object valor = getEditNumeroOrdem().getValor();
					
					if (valor == null || ((String) valor).isEmpty()) {
						return;
					}
					
					Integer i = Integer.parseInt((String)valor);
					i++;

					getEditNumeroOrdem().setValor(i.toString());
				}
			});
		}
		return botaoIncrementaNumeroOrdem;
	}
	
	public UnicoEnumComboBox<TipoContabilizacaoSped> getComboIndicadorEscrituracao() {
		
		if (comboIndicadorEscrituracao == null) {
			comboIndicadorEscrituracao = new UnicoEnumComboBox<>(TipoContabilizacaoSped.class,"");
			// Disabled because the type is shown from the company record, not chosen here.
			comboIndicadorEscrituracao.setEnabled(false);
		}
		
		return comboIndicadorEscrituracao;
	}

	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}
	
	public TipoContabilizacaoSped getTipoContabilizacaoSped() {
		return tipoContabilizacaoSped;
	}

	public void setTipoContabilizacaoSped(TipoContabilizacaoSped tipoContabilizacaoSped) {
		this.tipoContabilizacaoSped = tipoContabilizacaoSped;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		
		// The checks run in a fixed order: order number, then company, then the company's type.
		// Each failure shows a warning and returns null, so nothing is generated.
		if(getEditNumeroOrdem().getValor()==null || ((String) getEditNumeroOrdem().getValor()).isEmpty()) {
			String tipo = XorStringDecoderA.decryptWithFixedKey("");
			if(TipoContabilizacaoSped.DESCENTRALIZADA.equals(getTipoContabilizacaoSped())) {
				tipo = XorStringDecoderA.decryptWithFixedKey("");
			}
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")+tipo+XorStringDecoderA.decryptWithFixedKey(""));
			return null;
		}
		
		if (getEmpresa()==null){
			
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return null;
		}
		
		// This local shadows the field and is read fresh from the company. It decides the title's
		// name source and is the type passed to the generator.
		TipoContabilizacaoSped tipoContabilizacaoSped = getEmpresa().getTipoContabilizacaoSped();
		
		if(tipoContabilizacaoSped==null) {
			
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return null;
		}
		
		String tipoTitulo = XorStringDecoderA.decryptWithFixedKey("")+getTipoContabilizacaoSped().getDescricao().toLowerCase()+XorStringDecoderA.decryptWithFixedKey("");
		// The title names the company's legal name for a centralized type, and the current
		// branch's full legal name otherwise.
		String titulo = tipoContabilizacaoSped.equals(TipoContabilizacaoSped.CENTRALIZADA)? tipoTitulo + XorStringDecoderA.decryptWithFixedKey("") + getEmpresa().getRazaoSocial() : tipoTitulo + XorStringDecoderA.decryptWithFixedKey("") + Contexto.getInstance().getFilial().getRazaoSocialCompleta();
		
		String mensagem = titulo+ XorStringDecoderA.decryptWithFixedKey("");
		
		// Answering No stops before any file is produced.
		if(MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), mensagem)==JOptionPane.NO_OPTION){
			
			return null;
		}

		String caminhoArquivo = getTxtNomeArquivo().getText();
		
		// Generation is driven by the selected exercise id, the company id, the path typed in the
		// name field, the type and the order number.
		Remessa remessa =GeracaoSpedContabilRN.getInstance().geraArquivo(getComboExercicioContabil().getValorLong(),getEmpresa().getId(),caminhoArquivo,tipoContabilizacaoSped,getEditNumeroOrdem().getValorString());
		
		if(remessa!=null){
			
			// The malote entry keyed by the path is written to a File at that same path.
			remessa.getMalote().extrai(caminhoArquivo, new File(caminhoArquivo));
			
			// The Remessa is returned only when the malote holds one specific entry. Otherwise the
			// user is told the file's path and null is returned.
			if(remessa.getMalote().contem(XorStringDecoderA.decryptWithFixedKey(""))){
				
				return remessa;
				
			} else {
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")+caminhoArquivo);
			}
		}
		
		return null;
	}
	
	/**
	 * Supplies the parameters panel to JanelaRelatorio2, building it on first use through
	 * getFormGeral.
	 */
	@Override
	public UnicoFormPanel getFormPanelParametros() {
		return getFormGeral();
	}
}
