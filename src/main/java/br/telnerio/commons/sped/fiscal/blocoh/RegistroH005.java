/*
 * Builds the inventory header line from the inventory date, a total computed from its H010
 * children and the inventory reason. Callers fill the children map through getRegistrosH010. The
 * total is recomputed on every getLayout call, so items must be added before the line is built.
 * The adjustment type and E111 code are only stored here and read back through their getters.
 */
package br.telnerio.commons.sped.fiscal.blocoh;

import br.telnerio.commons.domain.pojo.enuns.TipoAjusteBlocoE;
import br.telnerio.commons.sped.fiscal.MotivoInventario;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "H005", descricao = "")
public class RegistroH005 extends RegistroSped {

	public static final long serialVersionUID = 1529545591227717354L;

	private Map<String, RegistroH010> registrosH010 = new HashMap<>();
	private LocalDate dataInventario;
	private MotivoInventario motivoInventario;
	private TipoAjusteBlocoE tipoAjusteBlocoE;
	private String codigoAjusteE111;

	public Map<String, RegistroH010> getRegistrosH010() {
		return registrosH010;
	}

	public LocalDate getDataInventario() {
		return dataInventario;
	}

	public void setDataInventario(LocalDate dataInventario) {
		this.dataInventario = dataInventario;
	}

	public MotivoInventario getMotivoInventario() {
		return motivoInventario;
	}

	public void setMotivoInventario(MotivoInventario motivoInventario) {
		this.motivoInventario = motivoInventario;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataInventario());
		BigDecimal valorInventario = BigDecimal.ZERO;
		// HashMap iteration order is unspecified, but only the sum is used, so the order has no
		// effect on the result.
		for (RegistroH010 registroH010 : getRegistrosH010().values()) {
			// Items whose getValorTotal is null add nothing. That happens only when there is no
			// stored total and the quantity or the unit price is missing. Under HALF_EVEN, 10.005
			// becomes 10.00 and 2.335 becomes 2.34, so two such items give 12.34.
			if (registroH010.getValorTotal() != null) {
				// soma cada item como o H010 o escreve (duas casas), para o total bater com a soma dos VL_ITEM
				valorInventario = valorInventario.add(registroH010.getValorTotal().setScale(2, RoundingMode.HALF_EVEN));
			}
		}
		// signum is tested rather than equals, so a sum of 0.00, which BigDecimal.equals would not
		// match against ZERO, also takes this branch.
		if (valorInventario.signum() == 0) {
			// VL_INV e obrigatorio: sem estoque o inventario vai com valor zero
			appendString(sb, BigDecimal.ZERO);
		} else {
			appendNumero(sb, valorInventario, 2);
		}
		appendEnum(sb, getMotivoInventario());
		appendFim(sb);
		return sb.toString();
	}

	public TipoAjusteBlocoE getTipoAjusteBlocoE() {
		return tipoAjusteBlocoE;
	}

	public void setTipoAjusteBlocoE(TipoAjusteBlocoE tipoAjusteBlocoE) {
		this.tipoAjusteBlocoE = tipoAjusteBlocoE;
	}

	public String getCodigoAjusteE111() {
		return codigoAjusteE111;
	}

	public void setCodigoAjusteE111(String codigoAjusteE111) {
		this.codigoAjusteE111 = codigoAjusteE111;
	}
}
