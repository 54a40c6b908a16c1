/*
 * Null-object provider used when monitoring is off: every event callback of the interface is
 * overridden with an empty body, so Monitoramento can forward events without checking whether a
 * real provider exists. The factory returns it for any provider type it does not map to a concrete
 * provider. Nothing is stored, no device or native library is touched, and no exception is thrown
 * from these methods, so arguments such as null users, null items or zero amounts are accepted and
 * ignored.
 */
package Sistema.Periferico.Monitoramento;

import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.UsuarioPdv;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.math.BigDecimal;

/**
 * buscarDLL is not overridden and keeps the interface default, though nothing here calls it.
 */
public class ProvedorMonitoramentoDesativado implements IProvedorMonitoramento {

	@Override
	public void inicializaPdv() {
	}

	@Override
	public void login(final UsuarioPdv usuario) {
	}

	@Override
	public void logout() {
	}

	@Override
	public void finalizaPdv() {
	}

	@Override
	public void sangria(final FinalizadorPdv finalizador, final UsuarioPdv usuario, final BigDecimal valor, final boolean suprimento) {
	}

	@Override
	public void suprimento(final FinalizadorPdv finalizador, final UsuarioPdv usuario, final BigDecimal valor, final boolean suprimento) {
	}

	@Override
	public void abreGaveta() {
	}

	@Override
	public void abreComprovanteNaoFiscal(final TipoOperacao tipoOperacao, final BigDecimal acrescimo) {
	}

	@Override
	public void fechaComprovanteNaoFiscal() {
	}

	@Override
	public void fechaCupom(final Integer numeroCupom, final UsuarioPdv usuario, final BigDecimal valorTotal) {
	}

	@Override
	public void cancelaCupomAberto(final Integer numeroCupom, final UsuarioPdv usuario, final BigDecimal valorTotal) {
	}

	@Override
	public void cancelaCupomFechado(final int pdv, final Integer numeroCupom, final UsuarioPdv usuario, final BigDecimal valorTotal) {
	}

	@Override
	public void informaCliente(final String nome, final String cpf) {
	}

	@Override
	public void informaSupervisor(final String usuario, final String nome) {
	}

	@Override
	public void descontoAcrescimoSubtotal(final Integer numeroCupom, final UsuarioPdv usuario, final BigDecimal desconto, final BigDecimal acrescimo) {
	}

	@Override
	public void formaPagamento(final DetalhePagamento detalhe, final boolean meioDePagamentoVenda) {
	}

	@Override
	public void vendeItem(final DetalheItem item) {
	}

	@Override
	public void consultaProduto(final ProdutoPdv produto) {
	}

	@Override
	public void cancelaItem(final DetalheItem item) {
	}

	@Override
	public void acrescimoItem(final DetalheItem item) {
	}

	@Override
	public void descontoItem(final DetalheItem item) {
	}

	@Override
	public void abreCupom(final Integer numeroCupom, final UsuarioPdv usuario) {
	}

	@Override
	public void produtoNaoCadastrado(final String codigoBarras) {
	}

	@Override
	public void subtotalVenda(final Integer numeroCupom, final UsuarioPdv usuario, final BigDecimal valorTotal) {
	}

	@Override
	public void pesoBalanca(final BigDecimal peso) {
	}

}
