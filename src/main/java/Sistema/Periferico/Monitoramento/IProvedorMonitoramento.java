/*
 * Defines the event contract for a point-of-sale monitoring provider: session start and end, login
 * and logout, cash withdrawals and deposits, drawer opening, receipt opening, closing and
 * cancellation, item sales and adjustments, payments, non-fiscal vouchers, product lookups and
 * scale weights. Monitoramento forwards each event here, so a new provider only has to implement
 * these callbacks. The one shared helper, buscarDLL, locates a native library file under the
 * application directory for providers that load one.
 */
package Sistema.Periferico.Monitoramento;

import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.Operacao.ProcessaCfe;
import Sistema.Util.INIFile;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.io.File;
import java.math.BigDecimal;

public interface IProvedorMonitoramento {

	void inicializaPdv();

	void login(UsuarioPdv usuario);

	void logout();

	void finalizaPdv();

	/**
	 * The boolean passed here and to suprimento comes from Monitoramento's meioDePagamentoVenda
	 * argument unchanged.
	 */
	void sangria(FinalizadorPdv finalizador, UsuarioPdv usuario, BigDecimal valor, boolean suprimento);

	void suprimento(FinalizadorPdv finalizador, UsuarioPdv usuario, BigDecimal valor, boolean suprimento);

	void abreGaveta();

	void abreCupom(Integer numeroCupom, UsuarioPdv usuario);

	void abreComprovanteNaoFiscal(TipoOperacao tipoOperacao, BigDecimal acrescimo);

	void fechaComprovanteNaoFiscal();

	void fechaCupom(Integer numeroCupom, UsuarioPdv usuario, BigDecimal valorTotal);

	void cancelaCupomAberto(Integer numeroCupom, UsuarioPdv usuario, BigDecimal valorTotal);

	void cancelaCupomFechado(int pdv, Integer numeroCupom, UsuarioPdv usuario, BigDecimal valorTotal);

	void informaCliente(String nome, String cpf);

	void informaSupervisor(String usuario, String nome);

	void descontoAcrescimoSubtotal(Integer numeroCupom, UsuarioPdv usuario, BigDecimal desconto, BigDecimal acrescimo);

	/**
	 * Monitoramento calls this with true or false from sales, and always with false for each
	 * payment of a non-fiscal voucher just before fechaComprovanteNaoFiscal.
	 */
	void formaPagamento(DetalhePagamento detalhe, boolean meioDePagamentoVenda);

	void vendeItem(DetalheItem item);

	void consultaProduto(ProdutoPdv produto);

	void cancelaItem(DetalheItem item);

	void acrescimoItem(DetalheItem item);

	void descontoItem(DetalheItem item);

	void produtoNaoCadastrado(String produto);

	void subtotalVenda(Integer numeroCupom, UsuarioPdv usuario, BigDecimal valorTotal);

	void pesoBalanca(BigDecimal peso);

	/**
	 * Resolves the given relative path against Util.getDiretorioAplicacao() and returns the File
	 * only if it exists; otherwise it stops construction with a user-facing exception.
	 */
	default File buscarDLL(final String nomePathDll) throws UnicoMensagemUsuarioException {
		final File dll = new File(Util.getDiretorioAplicacao(), nomePathDll);
		if (!Util.existeArquivo(dll)) {
			// The message is built from decoded texts with the requested path placed in the
			// middle.
			throw new UnicoMensagemUsuarioException(ProcessaCfe.decodeXorText(""),
					new StringBuilder()
						.append(INIFile.decodeXorText(""))
						.append(nomePathDll)
						.append(ProcessaCfe.decodeXorText("")).toString());
		}

		return dll;
	}

}
