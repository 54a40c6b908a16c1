/*
 * Collects a one-month period, an output file name and a file purpose, and asks SedifSnRN to
 * generate the SEDIF-SN remessa from them. The three input components are created lazily by their
 * getters, so the parameter form and executar read the same instances. A validator on the end date
 * rejects periods that leave one calendar month. After generation, the named entry is extracted
 * from the remessa's malote to that local path; generation errors are shown to the user and
 * executar then returns null.
 */
package br.telnerio.desktop.sped.sedifsn;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.fiscal.FinalidadeArquivo;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;
import br.telnerio.commons.sped.sedifsn.SedifSnException;
import br.telnerio.commons.sped.sedifsn.SedifSnRN;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.io.File;
import java.time.LocalDate;

import unnamed.XorStringDecoderA;

public class SedifSnView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;
	private UnicoTextField editNomeArquivo;
	private UnicoEnumComboBox<FinalidadeArquivo> cbxFinalidadeArquivo;

	public SedifSnView() {
		super(null, XorStringDecoderA.decode(""), false);
	}

	@Override
	protected void setPermiteGravarVisaoTela(boolean permite, int idPrograma) {
		// Ignores both arguments: saving the screen view is always enabled and bound to this
		// window's own program id.
		super.setPermiteGravarVisaoTela(true, this.getIdPrograma());
	}

	public UnicoTextField getEditNomeArquivo() {
		if (editNomeArquivo == null) {
			this.editNomeArquivo = new UnicoTextField(50, XorStringDecoderA.decode(""));
			// Starts with a default path from Util.getArquivo, which the user may overwrite.
			this.editNomeArquivo.setText(Util
				.getArquivo(XorStringDecoderA.decode("")));
		}
		return editNomeArquivo;
	}

	public UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			this.editPeriodo = new UnicoPeriodoComponente();
			// Defaults the period to the current month, from its first to its last day.
			this.editPeriodo.setDataInicial(DataHoraFactory
				.getLocalDateInicioMes());
			this.editPeriodo.setDataFinal(DataHoraFactory
				.getLocalDateFimMes());
			this.editPeriodo.setObrigatorio(true);
			// Hung only on the end date, but it reads both date fields at validation time rather
			// than the passed valor, so editing either side is checked against the other.
			editPeriodo.getTxtDataFinal().addValidador(
				new UnicoValidadorListener() {
					@Override
					public void validaCampo(UnicoFormComponent componente,
							String valor) throws UnicoMensagemUsuarioException {
						validarData(editPeriodo.getTxtDataInicio()
							.getLocalDate(), editPeriodo.getTxtDataFinal()
							.getLocalDate());
					}
				});
		}
		return editPeriodo;
	}

	// O periodo deve estar contido em um unico mes do mesmo ano
	private void validarData(LocalDate dataInicial, LocalDate dataFinal)
			throws UnicoMensagemUsuarioException {
		// With either date missing no check runs here. Start in month 3 and end in month 4 throws,
		// and month 3 of two different years also throws.
		if (dataInicial != null && dataFinal != null) {
			int monthInicial = dataInicial.getMonthValue();
			int monthFinal = dataFinal.getMonthValue();
			if (monthInicial != monthFinal
					|| dataInicial.getYear() != dataFinal.getYear()) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));

			}
		}
	}

	public UnicoEnumComboBox<FinalidadeArquivo> getCbxFinalidadeArquivo() {
		if (cbxFinalidadeArquivo == null) {
			this.cbxFinalidadeArquivo = new UnicoEnumComboBox<>(
					FinalidadeArquivo.class, XorStringDecoderA.decode(""));
			this.cbxFinalidadeArquivo.setObrigatorio(true);
		}
		return cbxFinalidadeArquivo;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		Remessa remessa = null;
		String nomeArquivo = this.getEditNomeArquivo().getText();
		Contexto.getInstance().getFilial();
		try {
			// The purpose is cast because getValor yields an untyped value from the combo.
			remessa = SedifSnRN.getInstance().gerarSedifSn(
				getEditPeriodo().getDataInicial(),
				getEditPeriodo().getDataFinal(),
				nomeArquivo,
				(FinalidadeArquivo) getCbxFinalidadeArquivo().getValor(),
				Contexto.getInstance().getSessao());

		}
		catch (SedifSnException e) {
			RegistroSedifSnAnotacao anotacao = null;
			String mensagem = null;
			// When the failing record class carries RegistroSedifSnAnotacao, the message is
			// prefixed with that record's code and description; otherwise the raw exception
			// message is shown.
			if (e.getClasse().isAnnotationPresent(RegistroSedifSnAnotacao.class)) {
				anotacao = e.getClasse().getAnnotation(RegistroSedifSnAnotacao.class);
				mensagem =
					new StringBuilder()
						.append(XorStringDecoderA.decode(""))
						.append(anotacao.registro())
						.append(XorStringDecoderA.decode(""))
						.append(anotacao.descricao())
						.append(XorStringDecoderA.decode(""))
						.append(e.getMessage()).toString();
			}
			else {
				mensagem = e.getMessage();

			}
			MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
				mensagem);
		}
		catch (UnicoMensagemUsuarioException e1) {
			// Other user errors go to the generic handler; remessa stays null, so nothing is
			// extracted and null is returned.
			UnicoTratamentoExcecao.tratarErro(e1);
		}

		if (remessa != null) {
			// The entry is looked up by the same string used as the local file path.
			remessa.getMalote().extrai(nomeArquivo, new File(nomeArquivo));
			// Only when the malote holds this entry is the remessa handed back to the report
			// window; otherwise the user is told the file name and null is returned.
			if (remessa.getMalote().contem(XorStringDecoderA.decode(""))) {
				return remessa;
			}
			MensagemSistema.showMensagemInformacao(
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode("") + nomeArquivo);
		}
		return null;
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel panel = new UnicoFormPanel<>();
		panel.setTitulo("");

		UnicoForm form = new UnicoForm();
		form.addFormComponente(
			XorStringDecoderA.decode(""),
			XorStringDecoderA.decode(""),
			this.getEditPeriodo(),
			50,
			true);
		form.addFormComponente(
			XorStringDecoderA.decode(""),
			XorStringDecoderA.decode(""),
			this.getEditNomeArquivo(),
			50,
			true);
		form.addFormComponente(
			XorStringDecoderA.decode(""),
			XorStringDecoderA.decode(""),
			this.getCbxFinalidadeArquivo(),
			35,
			true);
		panel.add(XorStringDecoderA.decode(""), form, true);
		return panel;
	}

}
