/*
 * Converts an Entidade into a JSONObject in two stages. First it copies the main address, delivery
 * address, delivery contact and contact fields into a TabelaEntidade, turning city and state ids
 * into names and codes through CidadeRN and EstadoRN, and JSONUtil serializes that table. Then it
 * adds billing, payment condition, carrier, pricing and status keys to the result. The caller must
 * supply an entity whose main address, delivery address, delivery contact and contact are present,
 * because those are read without checks; the billing address and billing contact may be null.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import org.json.JSONException;
import org.json.JSONObject;

import unico.importacao.TabelaEntidade;

import unnamed.XorStringDecoderB;

public class ConversorEntidade {

	/**
	 * flagComposicaoEntidade only passes through into the JSON. The result is null when any later
	 * put throws JSONException, so callers must handle null as well as a populated object.
	 */
	public static JSONObject getTabelaEntidade(Entidade entidade, boolean flagComposicaoEntidade) {

		JSONObject jsonObject = null;
		// armazenando os dados para o json
		TabelaEntidade tabelaEntidade = new TabelaEntidade();
		tabelaEntidade.setBairro(entidade.getEndereco().getBairro());
		tabelaEntidade.setBairroEntrega(entidade.getEnderecoEntrega().getBairro());
		tabelaEntidade.setCelular(entidade.getCelular());
		tabelaEntidade.setCelularEntrega(entidade.getContatoEntrega().getCelular());
		tabelaEntidade.setCep(entidade.getEndereco().getCep());
		tabelaEntidade.setCepEntrega(entidade.getEnderecoEntrega().getCep());
		// The city name is looked up only for a positive id. A null or zero id writes the fallback
		// name instead of calling CidadeRN.
		if (entidade.getEndereco().getIdCidade() != null && entidade.getEndereco().getIdCidade() > 0) {
			tabelaEntidade.setCidade(CidadeRN.getInstance().buscarPorId(entidade.getEndereco().getIdCidade()).getNome());
		} else {
			tabelaEntidade.setCidade("");
		}
		if (entidade.getEnderecoEntrega().getIdCidade() != null && entidade.getEnderecoEntrega().getIdCidade() > 0) {
			tabelaEntidade.setCidadeEntrega(CidadeRN.getInstance().buscarPorId(entidade.getEnderecoEntrega().getIdCidade()).getNome());
		} else {
			tabelaEntidade.setCidadeEntrega("");
		}
		tabelaEntidade.setCnpjCpf(entidade.getCnpjCpf());
		tabelaEntidade.setCodigo(entidade.getCodigo());
		tabelaEntidade.setComplemento(entidade.getEndereco().getComplemento());
		tabelaEntidade.setComplementoEntrega(entidade.getEnderecoEntrega().getComplemento());
		tabelaEntidade.setConjuge(entidade.getConjuge());
		tabelaEntidade.setContatoEntrega(entidade.getContatoEntrega().getNome());
		tabelaEntidade.setEmail(entidade.getEmail());
		tabelaEntidade.setEmailEntrega(entidade.getContatoEntrega().getEmail());
		tabelaEntidade.setEndereco(entidade.getEndereco().getEndereco());
		tabelaEntidade.setEnderecoEntrega(entidade.getEnderecoEntrega().getEndereco());
		// Unlike the city branch, this has no else. When the id is null or zero, the state keeps
		// whatever the new TabelaEntidade holds by default.
		if (entidade.getEndereco().getIdEstado() != null && entidade.getEndereco().getIdEstado() > 0) {
			tabelaEntidade.setEstado(EstadoRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado()).getCodigo());
		}
		// The marital status is stored by its id and only when one is set.
		if (entidade.getEstadoCivil() != null) {
			tabelaEntidade.setEstadoCivil(entidade.getEstadoCivil().getId());
		}
		if (entidade.getEnderecoEntrega().getIdEstado() != null && entidade.getEnderecoEntrega().getIdEstado() > 0) {
			tabelaEntidade.setEstadoEntrega(EstadoRN.getInstance().buscarPorId(entidade.getEnderecoEntrega().getIdEstado()).getCodigo());
		}
		tabelaEntidade.setFax(entidade.getFax());
		tabelaEntidade.setFaxEntrega(entidade.getContatoEntrega().getFax());
		// Inactive maps to 1 and active to 0. The key written near the end stores the opposite: an
		// inactive entity gets 1 here and 0 there.
		tabelaEntidade.setInativo(entidade.isInativo() ? 1 : 0);
		tabelaEntidade.setInscricaoEstadual(entidade.getInscricaoEstadual());
		tabelaEntidade.setLimiteCredito(entidade.getLimiteCredito());
		tabelaEntidade.setMae(entidade.getMae());
		tabelaEntidade.setNome(entidade.getNome());
		tabelaEntidade.setNomeContato(entidade.getContato().getNome());
		tabelaEntidade.setNumeroEndereco(entidade.getEndereco().getNumero());
		tabelaEntidade.setNumeroEntrega(entidade.getEnderecoEntrega().getNumero());
		tabelaEntidade.setObservacao(entidade.getObservacao());
		tabelaEntidade.setPai(entidade.getPai());
		tabelaEntidade.setProfissao(entidade.getProfissao());
		tabelaEntidade.setRazaoSocial(entidade.getRazaoSocial());
		tabelaEntidade.setRenda(entidade.getRenda());
		tabelaEntidade.setRg(entidade.getRg());
		tabelaEntidade.setTelefone(entidade.getTelefone());
		tabelaEntidade.setTelefoneEntrega(entidade.getContatoEntrega().getTelefone());

		// tipo da entidade conforme o primeiro papel marcado
		if (entidade.getCliente() == 1) {
			tabelaEntidade.setTipo("");
		} else if (entidade.getFornecedor() == 1) {
			tabelaEntidade.setTipo("");
		} else if (entidade.getTransportadora() == 1) {
			tabelaEntidade.setTipo("");
		} else if (entidade.getRepresentante() == 1) {
			tabelaEntidade.setTipo(XorStringDecoderB.decode(""));
		} else if (entidade.getTecnico() == 1) {
			tabelaEntidade.setTipo("");
		} else if (entidade.getFabricante() == 1) {
			tabelaEntidade.setTipo(XorStringDecoderB.decode(""));
		}
		// The campos collection is emptied before serialization, so the JSON is built from the
		// table with that collection cleared.
		tabelaEntidade.getCampos().clear();
		// cria um jsonObject
		jsonObject = JSONUtil.getJSONObject(tabelaEntidade);
		// adiciona dados extras ao json

		try {
			// putOpt adds the pair only when key and value are both non-null; the autoboxed
			// boolean is never null.
			jsonObject.putOpt(XorStringDecoderB.decode(""), flagComposicaoEntidade);
			jsonObject.put(XorStringDecoderB.decode(""), entidade.getCurrentTimeMillis());
			// The birth date is sent as epoch milliseconds via DataHoraFactory. A missing date
			// becomes 0L rather than an absent key, so the key is always present.
			jsonObject.put(XorStringDecoderB.decode(""), entidade.getNascimento() != null ? DataHoraFactory.localDate2Millis(entidade.getNascimento()) : 0L);
			// Each billing field falls back on its own when the billing contact or billing address
			// is null, so the keys are written in every case.
			jsonObject.put(XorStringDecoderB.decode(""), entidade.getContatoCobranca() != null ? entidade.getContatoCobranca().getNome() : "");
			jsonObject.put(XorStringDecoderB.decode(""), entidade.getEnderecoCobranca() != null ? entidade.getEnderecoCobranca().getCep() : "");
			// The billing city follows the same rule as the main city: a null address or a null or
			// non-positive id skips the CidadeRN lookup.
			if (entidade.getEnderecoCobranca() != null && entidade.getEnderecoCobranca().getIdCidade() != null && entidade.getEnderecoCobranca().getIdCidade() > 0) {
				jsonObject.put(XorStringDecoderB.decode(""), CidadeRN.getInstance().buscarPorId(entidade.getEnderecoCobranca().getIdCidade()).getNome());
			} else {
				jsonObject.put(XorStringDecoderB.decode(""), "");
			}
			if (entidade.getEnderecoCobranca() != null && entidade.getEnderecoCobranca().getIdEstado() != null && entidade.getEnderecoCobranca().getIdEstado() > 0) {
				jsonObject.put(XorStringDecoderB.decode(""), EstadoRN.getInstance().buscarPorId(entidade.getEnderecoCobranca().getIdEstado()).getCodigo());
			} else {
				jsonObject.put(XorStringDecoderB.decode(""), "");
			}
			jsonObject.put(XorStringDecoderB.decode(""), entidade.getEnderecoCobranca() != null ? entidade.getEnderecoCobranca().getEndereco() : "");
			jsonObject.put(XorStringDecoderB.decode(""), entidade.getEnderecoCobranca() != null ? entidade.getEnderecoCobranca().getNumero() : "");
			jsonObject.put(XorStringDecoderB.decode(""), entidade.getEnderecoCobranca() != null ? entidade.getEnderecoCobranca().getComplemento() : "");
			jsonObject.put(XorStringDecoderB.decode(""), entidade.getEnderecoCobranca() != null ? entidade.getEnderecoCobranca().getBairro() : "");
			jsonObject.put(XorStringDecoderB.decode(""), entidade.getContatoCobranca() != null ? entidade.getContatoCobranca().getTelefone() : "");
			jsonObject.put(XorStringDecoderB.decode(""), entidade.getContatoCobranca() != null ? entidade.getContatoCobranca().getCelular() : "");
			jsonObject.put(XorStringDecoderB.decode(""), entidade.getContatoCobranca() != null ? entidade.getContatoCobranca().getFax() : "");
			jsonObject.put(XorStringDecoderB.decode(""), entidade.getContatoCobranca() != null ? entidade.getContatoCobranca().getEmail() : "");
			// A null id and an id that CondicaoPagamentoRN cannot find both write the same
			// fallback. Otherwise the condition's codigo is sent, not its id.
			if (entidade.getIdCondicaoPagamento() != null) {
				CondicaoPagamento condicaoPagamento = CondicaoPagamentoRN.getInstance().buscarPorId(entidade.getIdCondicaoPagamento());
				if (condicaoPagamento != null) {
					jsonObject.put(XorStringDecoderB.decode(""), condicaoPagamento.getCodigo());
				} else {
					jsonObject.put(XorStringDecoderB.decode(""), "");
				}
			} else {
				jsonObject.put(XorStringDecoderB.decode(""), "");
			}


			if (entidade.getIdTransportadora() != null) {
				// The carrier is another Entidade found through EntidadeRN. Its codigo is written;
				// a missing id or an unknown carrier both write the fallback.
				Entidade transportadora = EntidadeRN.getInstance().buscarPorId(entidade.getIdTransportadora());
				if (transportadora != null) {
					jsonObject.put(XorStringDecoderB.decode(""), transportadora.getCodigo());
				} else {
					jsonObject.put(XorStringDecoderB.decode(""), "");
				}
			} else {
				jsonObject.put(XorStringDecoderB.decode(""), "");
			}
			// The entity's internal id is written alongside the codigo already copied into the
			// table.
			jsonObject.put("", entidade.getId());
			jsonObject.put(XorStringDecoderB.decode(""), entidade.getPautaPreco());
			jsonObject.put(XorStringDecoderB.decode(""), entidade.getIdTipoDocumentoFinanceiro());
			// This is the inverse of the inativo value stored in the table: 1 for active and 0 for
			// inactive.
			jsonObject.put(XorStringDecoderB.decode(""), (entidade.isInativo() ? 0 : 1));

		} catch (JSONException e) {
			// Any failure discards everything built so far rather than returning a partly filled
			// object.
			return null;
		}
		return jsonObject;
	}
}
