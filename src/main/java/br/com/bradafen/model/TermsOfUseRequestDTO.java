package br.com.bradafen.model;

/**
 * Body of account/terms, which records that the user accepted a company's terms of use. No caller
 * builds one yet, so it declares no fields.
 */
public class TermsOfUseRequestDTO {

}
