/*
 * Controls the receipt page of the application tab. On init, it sets two checkboxes from stored
 * integers and loads the financial document types usable for receiving. It sorts them by
 * description, marks those whose ids appear in a stored separated list, and gives them to the
 * table. gravaPropriedades does the reverse, joining the ids of the selected rows and saving them
 * together with the checkbox states.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Model.Configuracao;
import Sistema.RN.GravaConfiguracaoPdv;
import Sistema.RN.TicketRefeicao;
import Sistema.Util.PdvConf.Aba.AplicativoAba;
import Sistema.Util.PdvConf.Aba.AplicativoRecebimentoAba;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.LocalUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ControleAplicativoRecebimento extends AbstractControle<AplicativoAba> {

	private AplicativoRecebimentoAba aba;
	private Configuracao configuracao;

	public ControleAplicativoRecebimento(AplicativoAba aplicativo) {
		super(aplicativo);
		this.aba = aplicativo.getAbaRecebimento();
	}

	public void inicializa(Configuracao conf) {
		this.configuracao = conf;
		super.inicializa();
	}

	@Override
	public void gravaPropriedades() {
		// The separator goes only between ids: selected ids 3 and 7 give "3", the separator, then
		// "7". With no selection the result is an empty string.
		StringBuilder tipos = new StringBuilder();
		for (TipoDocumentoFinanceiro tipo : aba.getTable().getFonteDados()) {
			if (tipo.isSelecionado()) {
				if (tipos.length() > 0) {
					tipos.append(TicketRefeicao.decodeString(""));
				}
				tipos.append(tipo.getId());
			}
		}

		configuracao.setaPropriedade(GravaConfiguracaoPdv.decodeString(""),
				(aba.getChkRecebimento().isSelected()) ? "" : "");
		configuracao.setaPropriedade(TicketRefeicao.decodeString(""),
				(aba.getChkRecebimentoDesconto().isSelected()) ? GravaConfiguracaoPdv.decodeString("") : "");
		configuracao.setaPropriedade(TicketRefeicao.decodeString(""),
				tipos.toString());
	}

	@Override
	protected void inicializaPropriedades() {
		// A stored value above 0 ticks the box; 0 or a negative value leaves it unticked.
		aba.getChkRecebimento().setSelected(configuracao.getInt(GravaConfiguracaoPdv.decodeString("")) > 0);
		aba.getChkRecebimentoDesconto().setSelected(configuracao.getInt(TicketRefeicao.decodeString("")) > 0);

		List<TipoDocumentoFinanceiro> tipos = TipoDocumentoFinanceiroRN.getInstance().buscarLista();

		// validos para recebimento
		tipos = tipos.stream().filter(tipo -> {
			if (tipo.getLocalUso() == LocalUsoTipoDocumentoFinanceiro.AMBOS || tipo.getLocalUso() == LocalUsoTipoDocumentoFinanceiro.RECEBER) {
				if (tipo.getTipoUso() == TipoUsoTipoDocumentoFinanceiro.AMBOS || tipo.getTipoUso() == TipoUsoTipoDocumentoFinanceiro.CADASTRAMENTO) {
					return true;
				}
			}
			return false;
		}).collect(Collectors.toList());

		// String.compareTo is case-sensitive, so descriptions starting with uppercase letters sort
		// before lowercase ones.
		tipos.sort((primeiro, segundo) -> primeiro.getDescricao().compareTo(segundo.getDescricao()));

		// Stored ids missing from the filtered list are skipped without error, and a repeated id
		// just marks the same row again.
		String idsTipo = configuracao.getString(GravaConfiguracaoPdv.decodeString(""));
		if (!Util.stringNullOrEmpty(idsTipo)) {
			for (String id : idsTipo.split(TicketRefeicao.decodeString(""))) {
				Long idTipoDocumento = Util.string2long(id);
				Optional<TipoDocumentoFinanceiro> encontrado = tipos.stream()
						.filter(tipoDocumento -> {
							if (tipoDocumento.getId().compareTo(idTipoDocumento) == 0) {
								return true;
							}
							return false;
						}).findFirst();
				if (encontrado.isPresent()) {
					encontrado.get().setSelecionado(true);
				}
			}
		}
		// The table model must be told its data changed, or the new rows and selections would not
		// be shown.
		aba.getTable().setFonteDados(tipos);
		aba.getTable().fireTableDataChanged();
	}
}
