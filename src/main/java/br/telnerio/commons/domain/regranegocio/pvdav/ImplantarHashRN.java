package br.telnerio.commons.domain.regranegocio.pvdav;

import br.telnerio.commons.bridge.SessaoUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.pafecf.SaldoEstoquePaf;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import java.util.List;
import java.util.Map;

import evdemex.Genexus.Encryption;
import evdemex.HashInclusaoExclusao;
import evdemex.HashPafEcf;

import unnamed.XorStringDecoderB;

public class ImplantarHashRN extends AbstractRegraNegocioSimplificada {

	private static ImplantarHashRN instance;

	public static ImplantarHashRN getInstance() {
		if (instance == null) {
			instance = new ImplantarHashRN();
		}
		return instance;
	}

	private ListenerProcesso listenerProcesso = null;

	public void implantar(ListenerProcesso listenerProcesso) throws UnicoMensagemUsuarioException {
		this.listenerProcesso = listenerProcesso;

		implantarHash();

		updateVersao();

		logar(XorStringDecoderB.decode(""));
	}

	private void updateVersao() throws UnicoMensagemUsuarioException {
		Controle controle = ControleRN.getInstance().buscar();
		if (controle != null) {
			controle.setVersaoPafECF("");

			ControleRN.getInstance().alterar(controle, SessaoUtil.getSessao());
		}
	}

	private void implantarHash() {
		atualizaHashInclusaoExclusao();

		meiosPagamento();

		controle();
		
		produto();
		
		saldoEstoque();
		saldoEstoquePaf();
		
		ordemServico();
		itensOrdemServico();

		dav();
		itensDav();
		logItemDav();

		ecf();
		reducaoz();
		totalizadorReducaoz();
		contaCliente();
		itensContaCliente();

		operacao();
		itensOperacao();
		documentoEcf();
		pagamento();    
		trocoTef();
		
		notaFiscal();
		notaFiscalItens();
		
		registroE3();
	}
	
	private void atualizaHashInclusaoExclusao() {
		for (String tabela : HashInclusaoExclusao.getTabelas()) {
			logar(XorStringDecoderB.decode("") + tabela);

			HashInclusaoExclusao.implantarHashRegistrosTabela(tabela);
		}
	}
	
	private String encriptaNumeroSerie(String numeroSerie) {
		return Encryption.encrypt64(numeroSerie);
	}
	
	private void upd(String tabela, Class<?> clazz, Long id, ColunaUPD... colUPDs) {
		Sql sqlUpd = new Sql(new UUpdate(tabela, clazz, id, colUPDs));
		sqlUpd.executaUpdate();
		sqlUpd.close();
	}
	
	private void produto() {
		FilialRN filialRN = FilialRN.getInstance();		
		List<Filial> listaFilial = filialRN.buscarLista();
		Filial firstFilial = null;
		if (!Util.collectionNullOrEmpty(listaFilial)) {
			firstFilial = listaFilial.get(0);
		}
		
		String nomeTabela = XorStringDecoderB.decode("");
		logar(XorStringDecoderB.decode(""));
		long offset = (long) 0;
		Long lastId = (long) -1;
		while (true) {
			Sql sql = new Sql(getUSelectProdutos(lastId));
			sql.executaQuery();
			
			String cnpjFilial, numSerie, sitTributaria;
			int qtdRegistros = 0;
			while (sql.next()) {
				lastId = sql.getLong(XorStringDecoderB.decode(""));
				cnpjFilial = sql.getString(XorStringDecoderB.decode(""));
				numSerie = sql.getString(XorStringDecoderB.decode(""));
				sitTributaria = sql.getString(XorStringDecoderB.decode(""));
				qtdRegistros++;
				
				Map<String, Object> mapHash = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), nomeTabela);
				
				if (Util.stringNullOrEmpty(cnpjFilial)) {
					if (firstFilial != null) {
						cnpjFilial = firstFilial.getCnpj();
						mapHash.put(XorStringDecoderB.decode(""), cnpjFilial);
					}
				}

				mapHash.put(XorStringDecoderB.decode(""), sitTributaria);
				mapHash.put(XorStringDecoderB.decode(""), numSerie);
				long hash = HashPafEcf.getInstance().gerarHash(mapHash, nomeTabela);

				upd(nomeTabela, Produto.class, lastId, new ColunaUPD(XorStringDecoderB.decode(""), hash),
						new ColunaUPD(XorStringDecoderB.decode(""), numSerie), new ColunaUPD(XorStringDecoderB.decode(""), sitTributaria),
						new ColunaUPD(XorStringDecoderB.decode(""), cnpjFilial));
			}
			sql.close();

			// Consulta sem registros: não há mais registros a implantar
			if (qtdRegistros == 0) {
				break;
			}

			offset += qtdRegistros;

			logar(XorStringDecoderB.decode("") + offset);
		}
	}
	
	private void saldoEstoque() {
		String nomeTabela = XorStringDecoderB.decode("");
		logar(XorStringDecoderB.decode(""));
		long offset = (long) 0;
		Long lastId = (long) -1;
		while (true) {
			Sql sql = new Sql(getUSelectSaldoEstoque(lastId));
			sql.executaQuery();
			
			int qtdRegistros = 0;
			String sitTributaria, numSerie, cnpjFilial, situacao, loja, codBarra;

			while (sql.next()) {
				lastId = sql.getLong(XorStringDecoderB.decode(""));
				qtdRegistros++;
				Map<String, Object> mapHash = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), nomeTabela);

				numSerie = sql.getString("");
				sitTributaria = sql.getString(XorStringDecoderB.decode(""));
				cnpjFilial = sql.getString(XorStringDecoderB.decode(""));
				codBarra = sql.getString(XorStringDecoderB.decode(""));
				loja = sql.getString(XorStringDecoderB.decode(""));
				situacao = sql.getString(XorStringDecoderB.decode(""));
				
				mapHash.put(XorStringDecoderB.decode(""), numSerie);
				mapHash.put(XorStringDecoderB.decode(""), sitTributaria);
				mapHash.put(XorStringDecoderB.decode(""), cnpjFilial);
				
				if (Util.stringNullOrEmpty(codBarra)) {
					codBarra = sql.getString(XorStringDecoderB.decode(""));
					mapHash.put(XorStringDecoderB.decode(""), codBarra);
				}

				mapHash.put(XorStringDecoderB.decode(""), situacao);
				mapHash.put(XorStringDecoderB.decode(""), loja);

				long hash = HashPafEcf.getInstance().gerarHash(mapHash, nomeTabela);

				upd(nomeTabela, SaldoEstoque.class, lastId, new ColunaUPD(XorStringDecoderB.decode(""), hash),
						new ColunaUPD(XorStringDecoderB.decode(""), numSerie), new ColunaUPD(XorStringDecoderB.decode(""), sitTributaria),
						new ColunaUPD(XorStringDecoderB.decode(""), cnpjFilial), new ColunaUPD(XorStringDecoderB.decode(""), loja),
						new ColunaUPD(XorStringDecoderB.decode(""), situacao), new ColunaUPD(XorStringDecoderB.decode(""), codBarra));
			}
			sql.close();

			// Consulta sem registros: não há mais registros a implantar
			if (qtdRegistros == 0) {
				break;
			}

			offset += qtdRegistros;

			logar(XorStringDecoderB.decode("") + offset);
		}
	}
	
	private void saldoEstoquePaf() {
		String nomeTabela = XorStringDecoderB.decode("");
		logar(XorStringDecoderB.decode(""));
		long offset = (long) 0;
		Long lastId = (long) -1;
		while (true) {
			Sql sql = new Sql(getUSelectSaldoEstoquePaf(lastId));
			sql.executaQuery();
			
			int qtdRegistros = 0;
			String sitTributaria, numSerie, cnpjFilial, situacao, loja, codBarra;

			while (sql.next()) {
				lastId = sql.getLong(XorStringDecoderB.decode(""));
				qtdRegistros++;
				Map<String, Object> mapHash = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), nomeTabela);
				
				numSerie = sql.getString("");
				sitTributaria = sql.getString(XorStringDecoderB.decode(""));
				cnpjFilial = sql.getString(XorStringDecoderB.decode(""));
				codBarra = sql.getString(XorStringDecoderB.decode(""));
				loja = sql.getString(XorStringDecoderB.decode(""));
				situacao = sql.getString(XorStringDecoderB.decode(""));

				mapHash.put(XorStringDecoderB.decode(""), numSerie);
				mapHash.put(XorStringDecoderB.decode(""), sitTributaria);
				mapHash.put(XorStringDecoderB.decode(""), cnpjFilial);
				
				if (Util.stringNullOrEmpty(codBarra)) {
					codBarra = sql.getString(XorStringDecoderB.decode(""));
					mapHash.put(XorStringDecoderB.decode(""), codBarra);
				}

				mapHash.put(XorStringDecoderB.decode(""), situacao);
				mapHash.put(XorStringDecoderB.decode(""), loja);

				long hash = HashPafEcf.getInstance().gerarHash(mapHash, nomeTabela);

				upd(nomeTabela, SaldoEstoquePaf.class, lastId, new ColunaUPD(XorStringDecoderB.decode(""), hash),
						new ColunaUPD(XorStringDecoderB.decode(""), numSerie), new ColunaUPD(XorStringDecoderB.decode(""), sitTributaria),
						new ColunaUPD(XorStringDecoderB.decode(""), cnpjFilial), new ColunaUPD(XorStringDecoderB.decode(""), loja),
						new ColunaUPD(XorStringDecoderB.decode(""), situacao), new ColunaUPD(XorStringDecoderB.decode(""), codBarra));

			}
			sql.close();

			// Consulta sem registros: não há mais registros a implantar
			if (qtdRegistros == 0) {
				break;
			}

			offset += qtdRegistros;

			logar(XorStringDecoderB.decode("") + offset);
		}
	}
	
	private void ordemServico() {
		String nomeTabela = XorStringDecoderB.decode("");
		logar(XorStringDecoderB.decode(""));
		long offset = (long) 0;
		Long lastId = (long) -1;
		while (true) {
			Sql sql = new Sql(getUSelectOrdemServico(lastId));
			sql.executaQuery();
			
			int qtdRegistros = 0;
			String numeroFabricante, numeroEcf, mfAdicional, tipoEcf;

			while (sql.next()) {
				lastId = sql.getLong(XorStringDecoderB.decode(""));
				qtdRegistros++;
				Map<String, Object> mapHash = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), nomeTabela);
				
				numeroFabricante = sql.getString(XorStringDecoderB.decode(""));
				numeroEcf = sql.getString(XorStringDecoderB.decode(""));
				mfAdicional = sql.getString(XorStringDecoderB.decode(""));
				tipoEcf = sql.getString(XorStringDecoderB.decode(""));

				if (Util.stringNullOrEmpty(numeroFabricante)) {
					numeroFabricante = sql.getString(XorStringDecoderB.decode(""));
					mapHash.put(XorStringDecoderB.decode(""), numeroFabricante);
				}
				if (Util.stringNullOrEmpty(numeroEcf)) {
					numeroEcf = sql.getString(XorStringDecoderB.decode(""));
					mapHash.put(XorStringDecoderB.decode(""), numeroEcf);
				}
				if (Util.stringNullOrEmpty(mfAdicional)) {
					mfAdicional = sql.getString(XorStringDecoderB.decode(""));
					mapHash.put(XorStringDecoderB.decode(""), mfAdicional);
				}

				if (Util.stringNullOrEmpty(tipoEcf)) {
					tipoEcf = XorStringDecoderB.decode("");
					mapHash.put(XorStringDecoderB.decode(""), tipoEcf);
				}

				long hash = HashPafEcf.getInstance().gerarHash(mapHash, nomeTabela);

				upd(nomeTabela, OrdemServico.class, lastId, new ColunaUPD(XorStringDecoderB.decode(""), hash),
						new ColunaUPD(XorStringDecoderB.decode(""), numeroFabricante), new ColunaUPD(XorStringDecoderB.decode(""), numeroEcf),
						new ColunaUPD(XorStringDecoderB.decode(""), mfAdicional), new ColunaUPD(XorStringDecoderB.decode(""), tipoEcf));

			}
			sql.close();

			// Consulta sem registros: não há mais registros a implantar
			if (qtdRegistros == 0) {
				break;
			}

			offset += qtdRegistros;

			logar(XorStringDecoderB.decode("") + offset);
		}
	}
}
