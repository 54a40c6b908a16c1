package br.telnerio.commons.sped.fiscal.blocoh;

import br.telnerio.commons.sped.fiscal.MotivoInventario;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "H005", descricao = "")
public class RegistroH005 extends RegistroSped {

	public static final long serialVersionUID = 1529545591227717354L;

	private Map<String, RegistroH010> registrosH010 = new HashMap<>();
	private LocalDate dataInventario;
	private MotivoInventario motivoInventario;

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
		appendEnum(sb, getMotivoInventario());
		appendFim(sb);
		return sb.toString();
	}
}
